/*
 * Wires SpanFragment's pager through AndroidAnnotations view injection. onCreate registers the
 * fragment with its own notifier, and onCreateView keeps the inflated root. onViewCreated then
 * fires that notifier, so onViewChanged can find the pager inside the root and call initPager.
 * onDestroyView drops both the root and the pager, so lookups return null until the next view is
 * created.
 */
package app.digital.pageview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtalia.enews.activities.pageview.digital.span.VerticalViewPagerWithWidgets;

import java.util.HashMap;

import ids.LayoutIds;
import ids.ViewIds;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InjectedSpanFragment extends SpanFragment implements HasViews, OnViewChangedListener {

  /**
   * Owned by this instance; it is fired only from onViewCreated, after the root view has been
   * stored.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private View injectedView;

  public InjectedSpanFragment() {
    new HashMap<>();
  }

  /**
   * Registration goes to whichever notifier is current, which is why onCreate installs injector
   * before calling this.
   */
  private void injectDependencies(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }


  @Override
  public void onViewChanged(HasViews finder) {
    // Runs after injectedView is set, so the lookup searches this fragment's own root; initPager
    // needs viewPager assigned first.
    this.viewPager = (VerticalViewPagerWithWidgets) finder.internalFindViewById(ViewIds.spanPager);
    this.initPager();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This fragment's helper is installed only for the duration of onCreate, and the previous helper is
    // reinstalled afterwards.
    OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.injector);
    this.injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previous);
  }


  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.injectedView = super.onCreateView(inflater, container, savedInstanceState);
    // A root returned by SpanFragment is used as is; only when it is null is the layout inflated
    // here, without attaching it to the container.
    if (this.injectedView == null) {
      this.injectedView = inflater.inflate(LayoutIds.spanFragment, container, false);
    }

    return this.injectedView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.injectedView = null;

    this.viewPager = null;
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView.
    return this.injectedView == null ? null : this.injectedView.findViewById(id);
  }

  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.injector.notifyViewChanged(this);
  }
}
