/*
 * Gives NavigationListBaseFragment an options menu whose toggle item calls toggleNavigationList.
 * onCreate turns the options menu on, onCreateOptionsMenu inflates the toggle menu, and
 * onOptionsItemSelected handles the item. The view comes from the superclass or, failing that,
 * from the shared menu fragment layout, and it is kept for id lookups until onDestroyView. This
 * class registers no view-change listener, so firing its notifier after view creation runs nothing
 * defined here.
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

import res.LayoutIds;
import res.MenuIds;
import res.ViewIds;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

/**
 * Menu fragment that adds the navigation toggle item and routes it to toggleNavigationList.
 */
public final class NavigationListToggleMenuFragment_ extends NavigationListBaseFragment implements HasViews {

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
    // Returns null while no layout is held, that is, before onCreateView and after onDestroyView.
    return (contentView == null) ? (null) : ((T) contentView.findViewById(id));
  }

  private void setupMenu(Bundle savedInstanceState) {
    // Without this call, neither onCreateOptionsMenu nor onOptionsItemSelected is called for this
    // fragment.
    this.setHasOptionsMenu(true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap scopes any registration made during super.onCreate to this fragment's injector; the
    // old notifier comes back afterwards.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
    setupMenu(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    // The toggle items are added before the base class gets the menu.
    menuInflater.inflate(MenuIds.navigationListToggle, menu);
    super.onCreateOptionsMenu(menu, menuInflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView == null) {
      // The superclass view takes precedence; this placeholder layout is used only when it returns
      // null.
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
    // Only the toggle id is handled here; any other item goes to the base class.
    if (item.getItemId() == ViewIds.TOGGLE_NAVIGATION) {
      toggleNavigationList();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

}
