/*
 * ViewPager whose height wraps its tallest child and which reports full-screen toggles for its
 * stored position to a FullScreenPageListener. setup stores the position and the listener.
 * exitFullScreen and enterFullScreen do nothing until setup has run.
 */
package app.articles;

import android.content.Context;
import android.view.View;

import com.valtalia.enews.activities.pageview.NonInterceptingViewPager;

import fullscreen.FullScreenPageListener;
import fullscreen.TapActionListener;

public class PageSwipeViewPager extends NonInterceptingViewPager implements TapActionListener {

    private int position;
    private FullScreenPageListener listener;

    public PageSwipeViewPager(Context context) {
        super(context);
    }

    public void setup(int position, float X, FullScreenPageListener listener, Context context) {
        this.position = position;
        this.listener = listener;
    }

    @Override
    public void exitFullScreen() {
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void enterFullScreen() {
        if (listener != null) {
            listener.onPageScrolled(position);
        }
    }

    /**
     * Each child is measured with unbounded height, then the pager is fixed to the largest result.
     * Children of 300 and 500 px give exactly 500, and with no children the height is 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int childHeight = child.getMeasuredHeight();
            if (childHeight > maxChildHeight) {
                maxChildHeight = childHeight;
            }
        }
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxChildHeight, View.MeasureSpec.EXACTLY));
    }
}
