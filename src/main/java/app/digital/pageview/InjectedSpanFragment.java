package app.digital.pageview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtalia.enews.activities.pageview.digital.span.VerticalViewPagerWithWidgets;

import java.util.HashMap;

import ids.LayoutIds;
import ids.ViewIds;
import injection.LifecycleHelper;
import injection.ViewFinder;
import injection.ViewsInjectable;

/**
 * Pulls views from its own inflated layout and builds the pager as soon as the views are injected.
 */
public final class InjectedSpanFragment extends SpanFragment implements ViewFinder, ViewsInjectable {

  private final LifecycleHelper injector = new LifecycleHelper();
  private View injectedView;

  public InjectedSpanFragment() {
    new HashMap<>();
  }

  private void injectDependencies(Bundle savedInstanceState) {
    LifecycleHelper.inject(this);
  }


  public void injectViews(ViewFinder finder) {
    this.viewPager = (VerticalViewPagerWithWidgets) finder.findView(ViewIds.spanPager);
    this.initPager();
  }

  public void Y0(Bundle savedInstanceState) {
    // This fragment's helper is installed only for the duration of Y0, and the previous helper is
    // reinstalled afterwards.
    LifecycleHelper previous = LifecycleHelper.install(this.injector);
    this.injectDependencies(savedInstanceState);
    super.Y0(savedInstanceState);
    LifecycleHelper.install(previous);
  }


  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.injectedView = super.onCreateView(inflater, container, savedInstanceState);
    // Inflates the span layout when the superclass supplies no view.
    if (this.injectedView == null) {
      this.injectedView = inflater.inflate(LayoutIds.spanFragment, container, false);
    }

    return this.injectedView;
  }

  public void f1() {
    super.f1();
    this.injectedView = null;

    // Cleared with the view, so a later goToPage stores a pending page instead of touching the old
    // pager.
    this.viewPager = null;
  }

  public <T extends View> T findView(int id) {
    // Returns null before onCreateView and after f1.
    return this.injectedView == null ? null : this.injectedView.findViewById(id);
  }

  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.injector.bind(this);
  }
}
