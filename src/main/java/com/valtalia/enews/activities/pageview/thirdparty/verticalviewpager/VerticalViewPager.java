/*
 * Turns the horizontal ViewPager into a vertical one in two ways: a page transformer cancels each
 * page's horizontal slide and moves the page vertically instead, and touch coordinates are swapped
 * and rescaled before the superclass reads them. The superclass's paging logic is left unchanged.
 */
package com.valtalia.enews.activities.pageview.thirdparty.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that pages vertically: each page is moved down into place and swipes are read with
 * their axes swapped. (The vertical pager library the code was written against is on Maven Central
 * only for the old support library; this is the part of it the reader uses.)
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The true argument reverses the drawing order; the transformer runs for every attached
        // page on each scroll step.
        setPageTransformer(true, new VerticalTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private static final class VerticalTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // position is the page's place relative to the screen (−1 to 1 around it), so
            // −position × width cancels ViewPager's own slide and position × height puts the page
            // above (−1) or below (+1).
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        }
    }

    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // A y at 30% of the height becomes an x at 30% of the width and the other way round, so a
        // vertical swipe reads as a horizontal one; a zero size maps to 0, and the event is
        // changed in place.
        float x = height == 0 ? 0 : event.getY() / height * width;
        float y = width == 0 ? 0 : event.getX() / width * height;
        event.setLocation(x, y);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // The mapping is its own inverse, so a second swap restores the original coordinates
        // before the event goes on to the children.
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }
}
