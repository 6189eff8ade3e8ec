/*
 * Draws a filled bar whose width is the view's inner width divided by the page count and whose
 * left edge follows the pager's scroll position. It registers itself as the pager's page-change
 * listener, keeps the last page index and scroll fraction from the callbacks, redraws on each one,
 * and forwards every callback to an optional second listener. Nothing is drawn until setViewPager
 * has been called with a pager that has an adapter.
 */
package com.valtalia.enews.activities.pageview.thirdparty.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A line under the pager that shows which part of the pages is on screen, as in ViewPagerIndicator's
 * UnderlinePageIndicator (not served as an AAR): it listens to the pager and passes the pager's
 * page events on to the listener set on it.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Written by the pager callbacks and by setViewPager, read by onDraw.
     */
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float positionOffset;

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar's color is fixed here, and nothing else in the class changes it.
        paint.setColor(0xFF1565C0);
    }

    public void setViewPager(ViewPager pager) {
        // Unregisters from the previous pager so that one indicator follows only one pager.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        // Aligns the bar with the pager's current item before the first scroll callback arrives.
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without an adapter or with zero pages nothing is drawn, which also keeps count from
        // being used as a zero divisor.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // For example, a 300px inner width with 3 pages gives a 100px bar, and at page 1 scrolled
        // 0.25 toward page 2 its left edge is padding + 125px.
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page on the left of the scroll and positionOffset the fraction from 0 to
        // 1 toward the next page, so together they form a fractional page index.
        currentPage = position;
        this.positionOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // Snaps the bar onto the selected page at once.
        positionOffset = 0;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only forwarded, because the bar does not depend on the scroll state.
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
