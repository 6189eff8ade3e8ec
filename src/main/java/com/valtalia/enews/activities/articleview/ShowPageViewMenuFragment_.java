/*
 * Extends ArticleFragment with an options menu whose page-view item calls openPage. onCreate turns
 * the options menu on, onCreateOptionsMenu inflates the page-view menu, and onOptionsItemSelected
 * dispatches the item. The view comes from ArticleFragment or, if it supplies none, from the
 * shared menu fragment layout, and it is held for id lookups until onDestroyView. No view-change
 * listener is registered here, so the notifier fired after view creation runs nothing defined in
 * this class.
 */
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
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

/**
 * Menu fragment that adds the page-view item on top of ArticleFragment and routes it to
 * openPage.
 */
public final class ShowPageViewMenuFragment_ extends ArticleFragment implements HasViews {

  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private View contentView;
  private final Map<Class<?>, Object> injectedViews = new HashMap<Class<?>, Object>();

  @Override
  public void onViewCreated(View contentView, Bundle savedInstanceState) {
    super.onViewCreated(contentView, savedInstanceState);
    injector.notifyViewChanged(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null whenever no layout is held, before onCreateView and after onDestroyView.
    return (contentView == null) ? (null) : ((T) contentView.findViewById(id));
  }

  private void setupMenu(Bundle savedInstanceState) {
    // Required so that the menu callbacks below are called for this fragment.
    this.setHasOptionsMenu(true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Any listener registered during super.onCreate goes to this fragment's injector; the previous
    // notifier is put back afterwards.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
    setupMenu(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    // The page-view item is added before ArticleFragment adds its own items.
    menuInflater.inflate(MenuIds.showPageView, menu);
    super.onCreateOptionsMenu(menu, menuInflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView == null) {
      // ArticleFragment's view wins; the menu fragment layout is a fallback for a null result.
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
    // Only the page-view id is consumed here; every other item goes to ArticleFragment.
    if (item.getItemId() == ViewIds.showPageView) {
      openPage();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

}
