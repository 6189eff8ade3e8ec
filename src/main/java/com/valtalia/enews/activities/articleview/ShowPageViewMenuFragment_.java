package com.valtalia.enews.activities.articleview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import app.article.ArticleFragment;
import res.LayoutIds;
import res.MenuIds;
import res.ViewIds;
import viewinjection.LifecycleHelper;
import viewinjection.ViewFinder;

/**
 * Menu fragment that adds the page-view item on top of ArticleFragment and routes it to
 * showPageView.
 */
public final class ShowPageViewMenuFragment_ extends ArticleFragment implements ViewFinder {

  private final LifecycleHelper injector = new LifecycleHelper();
  private View contentView;
  private final Map<Class<?>, Object> injectedViews = new HashMap<Class<?>, Object>();

  @Override
  public void onViewCreated(View contentView, Bundle savedInstanceState) {
    super.onViewCreated(contentView, savedInstanceState);
    injector.inject(this);
  }

  @Override
  public <T extends View> T findView(int id) {
    return (contentView == null) ? (null) : ((T) contentView.findViewById(id));
  }

  private void setupMenu(Bundle savedInstanceState) {
    // Enables the options menu callbacks below; without it neither of them runs.
    this.setHasOptionsMenu(true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    LifecycleHelper previousInjector = LifecycleHelper.swap(injector);
    setupMenu(savedInstanceState);
    super.onCreate(savedInstanceState);
    LifecycleHelper.swap(previousInjector);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    // The page-view items go in before the superclass adds its own.
    menuInflater.inflate(MenuIds.showPageView, menu);
    super.onCreateOptionsMenu(menu, menuInflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView == null) {
      // Uses the shared menu fragment layout only when ArticleFragment returned no view.
      contentView = inflater.inflate(LayoutIds.menuFragment, container, false);
    }
    return contentView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView = null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The page-view item is consumed here, and other items fall through to ArticleFragment.
    if (item.getItemId() == ViewIds.showPageView) {
      showPageView();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

}
