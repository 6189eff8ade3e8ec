/*
 * Connects ArticlePageBaseFragment's web view, pager and previous/next buttons to the views of its
 * layout. onCreate registers the fragment with its own notifier, onCreateView keeps the layout for
 * lookups, and onViewCreated fires the notifier. onViewChanged then assigns webView and viewPager
 * and wires the two buttons to showPreviousPage and showNextPage. onDestroyView drops the view
 * references so they do not outlive the layout.
 */
package com.valtalia.enews.activities.articleview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

import res.LayoutIds;
import res.ViewIds;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;

public final class ArticlePageFragment_ extends ArticlePageBaseFragment implements HasViews, OnViewChangedListener {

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
    // One variable serves both buttons in turn; a layout without a button just gets no listener
    // for it.
    View myButton;
    // These are null when the view does not exist yet, because internalFindViewById returns null without a
    // content view.
    webView = ((WebView) viewFinder.internalFindViewById(ViewIds.articleWebView));
    viewPager = ((ViewPager) viewFinder.internalFindViewById(ViewIds.articlePager));
    myButton = ((View) viewFinder.internalFindViewById(ViewIds.previousButton));
    if (myButton!= null) {
      myButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          // Page movement itself is left to the base class.
          showPreviousPage();
        }
      }
      );
    }
    myButton = ((View) viewFinder.internalFindViewById(ViewIds.nextButton));
    if (myButton!= null) {
      myButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          showNextPage();
        }
      }
      );
    }
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (contentView == null) ? (null) : ((T) contentView.findViewById(id));
  }

  private void injectState(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap routes injectState's registration to this fragment's injector; the prior notifier
    // is restored once super.onCreate returns.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
    injectState(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The page layout is inflated only when the superclass supplies no view.
    contentView = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView == null) {
      contentView = inflater.inflate(LayoutIds.fragmentArticlePage, container, false);
    }
    return contentView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView = null;
    // These are reassigned on the next onViewChanged, so clearing them leaves no references into
    // the destroyed layout.
    webView = null;
    viewPager = null;
  }

}
