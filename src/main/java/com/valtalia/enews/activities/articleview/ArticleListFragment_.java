/*
 * Binds the list fragment's listView to the articleList view in its layout. onCreate registers
 * this fragment with its own OnViewChangedNotifier, and onCreateView keeps the layout in
 * contentView for id lookups. onViewCreated fires the notifier, so onViewChanged assigns listView
 * before the base class uses it in onActivityCreated, which comes later in the fragment lifecycle.
 * onDestroyView drops both references.
 */
package com.valtalia.enews.activities.articleview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.HashMap;
import java.util.Map;

import res.LayoutIds;
import res.ViewIds;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;

public final class ArticleListFragment_ extends ExpandableListFragment implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private View contentView;
  private final Map<Class<?>, Object> injectedViews = new HashMap<Class<?>, Object>();

  @Override
  public void onViewCreated(View contentView, Bundle savedInstanceState) {
    super.onViewCreated(contentView, savedInstanceState);
    injector.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews viewFinder) {
    listView = (ExpandableListView) viewFinder.internalFindViewById(ViewIds.articleList);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Yields null before onCreateView and after onDestroyView, because lookups go through the
    // stored layout.
    return (contentView == null) ? (null) : ((T) contentView.findViewById(id));
  }

  private void injectState(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static notifier is swapped so that registerOnViewChangedListener inside injectState
    // attaches this fragment to its own injector; the previous notifier is restored right after
    // super.onCreate.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
    injectState(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view supplied by the superclass is kept; the article list layout is inflated only when it
    // returns null.
    contentView = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView == null) {
      contentView = inflater.inflate(LayoutIds.fragmentArticleList, container, false);
    }
    return contentView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView = null;
    listView = null;
  }

}
