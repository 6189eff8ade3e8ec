/*
 * Image view that turns a double tap into a full-screen toggle. FullScreenManager's current state
 * picks exitFullScreen or enterFullScreen, which report the stored page index to the listener
 * through onPageSelected or onPageScrolled. init has to run before touches have any effect, since
 * it stores the index and listener and installs the gesture detector.
 */
package app.articles;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import fullscreen.FullScreenManager;
import fullscreen.FullScreenPageListener;
import fullscreen.TapActionListener;

public class DoubleTapImageView extends AppCompatImageView implements TapActionListener {

    private int pageIndex;
    private FullScreenPageListener listener;

    public DoubleTapImageView(Context context) {
        super(context);
    }

    @Override
    public void exitFullScreen() {
        if(listener != null) {
            listener.onPageSelected(pageIndex);
        }
    }

    @Override
    public void enterFullScreen() {
        if(listener != null) {
            listener.onPageScrolled(pageIndex);
        }
    }

    public void init(int pageIndex, float scale, FullScreenPageListener listener, Context context) {
        this.pageIndex = pageIndex;
        this.listener = listener;
        // A generated id lets a parent find this view again with findViewById.
        this.setId(View.generateViewId());

        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                if (FullScreenManager.INSTANCE.isFullScreen()) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
                return false;
            }

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return true;
            }
        });

        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }
}
