/*
 * WebView that reports scrolls and redraws to one listener and holds back touch handling until
 * setRenderComplete(true). Attachment is tracked from the window callbacks, so redraws are
 * forwarded only while the view is attached and has content.
 */
package app.digital.pageview;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ScrollWebView extends WebView {

    private boolean attached = false;
    private ScrollListener listener;
    private boolean renderComplete = false;


    public ScrollWebView(Context context) {
        super(context);
    }

    public boolean isAttached() {
        return attached;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (!attached) return;
        // Redraws while the content height is still 0 are not reported.
        if (getContentHeight() > 0 && this.listener != null) {
            this.listener.onInvalidated();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        this.attached = true;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        this.attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onScrollChanged(int diffx, int i1, int i2, int i3) {
        super.onScrollChanged(diffx, i1, i2, i3);
        if (this.listener != null) {
            this.listener.onScrolled(diffx, i1, i2, i3);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Nudge the scroll position by one pixel and back on touch down.
            int y = this.getScrollY();
            this.scrollTo(this.getScrollX(), y + 1);
            this.scrollTo(this.getScrollX(), y);
        }
        // Until setRenderComplete(true), touches are returned as unhandled and the short-circuit
        // skips super.onTouchEvent, so the WebView itself sees none; the nudge above still runs.
        return renderComplete && super.onTouchEvent(ev);


    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    public void setRenderComplete(boolean enabled) {
        renderComplete = enabled;
    }


    /**
     * Gets onScrollChanged's arguments unchanged: current x and y, then previous x and y.
     */
    public interface ScrollListener {
        void onScrolled(int x, int y, int previousX, int previousY);


        void onInvalidated();
    }
}
