package com.valtalia.enews.activities.pageview.thirdparty.slidinguppanel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The reader's thumbnail panel: its states, what its listener hears, and a tap on its handle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlidingUpPanelLayoutTest {

    private final List<String> heard = new ArrayList<>();

    private SlidingUpPanelLayout panelIn(Activity activity) {
        SlidingUpPanelLayout layout = new SlidingUpPanelLayout(activity);
        layout.addView(new FrameLayout(activity));
        layout.addView(new FrameLayout(activity));
        activity.setContentView(layout);
        relayout(layout);
        layout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override public void onPanelSlide(View panel, float offset) { heard.add("slide " + offset); }
            @Override public void onPanelCollapsed(View panel) { heard.add("collapsed"); }
            @Override public void onPanelExpanded(View panel) { heard.add("expanded"); }
            @Override public void onPanelAnchored(View panel) { heard.add("anchored"); }
            @Override public void onPanelHidden(View panel) { heard.add("hidden"); }
        });
        return layout;
    }

    private static void relayout(SlidingUpPanelLayout layout) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1000, 2000);
    }

    @Test
    public void anchoringAndExpandingTellTheListenerAndMoveThePanelUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlidingUpPanelLayout layout = panelIn(activity);
        layout.setAnchorPoint(0.25f);
        layout.setExpandPoint(0.5f);
        int collapsedTop = layout.getChildAt(1).getTop();

        layout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        relayout(layout);
        int anchoredTop = layout.getChildAt(1).getTop();
        layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

        assertEquals(List.of("slide 0.25", "anchored", "slide 0.5", "expanded"), heard);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, layout.getPanelState());
        assertEquals(true, anchoredTop < collapsedTop);
    }

    @Test
    public void aPanelThatCannotExpandStopsAtTheAnchorAndATapOnTheHandleCyclesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlidingUpPanelLayout layout = panelIn(activity);
        layout.setExpandable(false);

        layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        assertEquals(SlidingUpPanelLayout.PanelState.ANCHORED, layout.getPanelState());

        relayout(layout);
        float handleY = layout.getChildAt(1).getTop() + 10;
        long now = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 500, handleY, 0));
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, layout.getPanelState());
    }
}
