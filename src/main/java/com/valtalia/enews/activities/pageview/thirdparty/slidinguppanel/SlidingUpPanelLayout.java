/*
 * Places a main view and a bottom panel in a FrameLayout, setting the panel's top so that a height
 * chosen by the current state shows above the bottom edge. onMeasure shortens the first child to
 * leave room for the collapsed handle, and onLayout then places the second child from the state.
 * setPanelState changes that state, requests a new layout and notifies the listener. The position
 * depends only on state, anchorPoint, expandPoint and expandable. Nothing drags or animates the
 * panel, so it jumps between positions, and touch handling only turns taps on the handle band into
 * state changes.
 */
package com.valtalia.enews.activities.pageview.thirdparty.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout whose second child is a panel at the bottom, shown collapsed (its handle only), anchored
 * (up to the anchor point) or expanded (up to the expand point), as in AndroidSlidingUpPanel with the
 * reader's additions (expand point, expandable). The library on Maven Central needs the old support
 * library, which can't stand beside AndroidX here; this is the part of it the reader uses. A tap on
 * the panel's handle area moves it collapsed → anchored → expanded → collapsed.
 */
public class SlidingUpPanelLayout extends FrameLayout {

    /**
     * HIDDEN shows none of the panel, and only a direct setPanelState call reaches it, because the
     * tap cycle never produces it.
     */
    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN
    }

    /**
     * setPanelState calls onPanelSlide with the new state's offset and then exactly one of the
     * four state callbacks, and it does so only when the state actually changes.
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    /**
     * Handle height in pixels, 48dp converted once with the display density (for example 144px at
     * density 3); it is both the visible height when collapsed and the height of the band that
     * reacts to taps.
     */
    private final int panelHeight;
    private PanelState state = PanelState.COLLAPSED;
    /**
     * Fractions from 0 to 1 of the travel range above the handle; changing either one through its
     * setter requests a new layout.
     */
    private float anchorPoint = 0.5f;
    private float expandPoint = 1f;
    /**
     * When false, setPanelState turns EXPANDED into ANCHORED and offsetFor places EXPANDED at
     * anchorPoint; a change takes effect at the next layout.
     */
    private boolean expandable = true;
    /**
     * Read only by onInterceptTouchEvent.
     */
    private boolean dragViewTouchEvents;
    private PanelSlideListener listener;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        panelHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
    }

    /**
     * The panel is the second child; with fewer than two children every panel step is skipped.
     */
    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    /** The panel's offset, 0 when collapsed to 1 when open to the full height. */
    private float offsetFor(PanelState panelState) {
        switch (panelState) {
            case EXPANDED:
                // Without expandable, EXPANDED sits at the anchor; COLLAPSED and HIDDEN both give
                // 0, and visibleHeight handles HIDDEN before this value is used.
                return expandable ? expandPoint : anchorPoint;
            case ANCHORED:
                return anchorPoint;
            default:
                return 0f;
        }
    }

    private int visibleHeight(PanelState panelState) {
        if (panelState == PanelState.HIDDEN) {
            return 0;
        }
        // The travel range is the height above the handle, clamped at 0 for a view shorter than
        // the handle; for example, height 1000px, handle 96px and anchor 0.5 give 96 + round(0.5 ×
        // 904) = 548px visible.
        int range = Math.max(0, getHeight() - panelHeight);
        return panelHeight + Math.round(offsetFor(panelState) * range);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This runs after FrameLayout has measured every child, so only the first child's size is
        // replaced; the panel keeps its own measurement, and when HIDDEN or without a panel the
        // first child keeps FrameLayout's size too.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // As in the library (content not overlaid): the main view ends where the collapsed panel begins.
        if (getPanel() != null && state != PanelState.HIDDEN) {
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - panelHeight), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View panel = getPanel();
        if (panel != null) {
            int height = bottom - top;
            // FrameLayout has already placed the children; the panel is then moved so its top sits
            // visibleHeight pixels above the bottom, across the full width from x 0, and in HIDDEN
            // its top equals the height, which puts it just below the view.
            int panelTop = height - visibleHeight(state);
            panel.layout(0, panelTop, right - left, panelTop + panel.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View panel = getPanel();
        // When the flag is off and an UP arrives with a panel present, the layout does not
        // intercept it, so the children receive it; every other case uses FrameLayout's default.
        if (dragViewTouchEvents || panel == null || event.getActionMasked() != MotionEvent.ACTION_UP) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View panel = getPanel();
        // An UP whose y lies between the panel top and top + panelHeight moves COLLAPSED to
        // ANCHORED, ANCHORED to EXPANDED (or to COLLAPSED when not expandable), and EXPANDED or
        // HIDDEN to COLLAPSED.
        if (panel != null && event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getY() >= panel.getTop() && event.getY() <= panel.getTop() + panelHeight) {
            setPanelState(state == PanelState.COLLAPSED ? PanelState.ANCHORED
                    : state == PanelState.ANCHORED && expandable ? PanelState.EXPANDED : PanelState.COLLAPSED);
            return true;
        }
        // Claiming a DOWN at or below the panel top is what makes Android send the later UP to
        // this method; this method is reached only when no child took the DOWN.
        return event.getActionMasked() == MotionEvent.ACTION_DOWN && panel != null && event.getY() >= panel.getTop();
    }

    public void setEnableDragViewTouchEvents(boolean enabled) {
        this.dragViewTouchEvents = enabled;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public float getAnchorPoint() {
        return anchorPoint;
    }

    public void setAnchorPoint(float anchorPoint) {
        this.anchorPoint = anchorPoint;
        requestLayout();
    }

    public void setExpandPoint(float expandPoint) {
        this.expandPoint = expandPoint;
        requestLayout();
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelState(PanelState panelState) {
        // Because the request is adjusted first, asking for EXPANDED from ANCHORED while not
        // expandable does nothing and fires no callbacks.
        if (panelState == PanelState.EXPANDED && !expandable) {
            panelState = PanelState.ANCHORED;
        }
        if (panelState == state) {
            return; // as in the library: no change, no callback
        }
        this.state = panelState;
        // The new position is applied in a later layout pass, so the listeners called below still
        // see the panel at its old place.
        requestLayout();
        View panel = getPanel();
        if (listener == null || panel == null) {
            return;
        }
        // Only the target offset is reported, once, with no intermediate values.
        listener.onPanelSlide(panel, offsetFor(panelState));
        switch (panelState) {
            case EXPANDED:
                listener.onPanelExpanded(panel);
                break;
            case ANCHORED:
                listener.onPanelAnchored(panel);
                break;
            case HIDDEN:
                listener.onPanelHidden(panel);
                break;
            // COLLAPSED lands here.
            default:
                listener.onPanelCollapsed(panel);
        }
    }
}
