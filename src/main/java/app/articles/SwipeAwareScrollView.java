/*
 * Decides for each touch whether the page scroll view takes it over. DOWN stores the start point,
 * MOVE measures the offset from it, and UP or CANCEL reset all positions. A non-swipe move is left
 * to the child while the listener reports that it is scrolling. In fullscreen nothing is ever
 * intercepted; otherwise ScrollView's default logic decides.
 */
package app.articles;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

import fullscreen.FullScreenManager;
import adapter.PageAdapterListener;

public class SwipeAwareScrollView extends ScrollView {

    private float startX;
    private float startY;
    private float currentX;
    private float currentY;
    private float deltaX;
    private float deltaY;
    /**
     * Measured in the raw touch coordinates from MotionEvent, without density scaling. For
     * example, a move of 20 across and 60 down counts as a swipe, while 60 across and 20 down does
     * not.
     */
    private float slopThreshold =  50.0f;
    PageAdapterListener componentContainer;

    public SwipeAwareScrollView(final Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isSwipe = false;

        switch (ev.getAction()){
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                currentY = deltaY = 0.0f;
                startY = deltaX = 0.0f;

                currentX = 0.0f;
                startX = 0.0f;
                break;

            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();

                break;

            case MotionEvent.ACTION_MOVE:
                currentX = ev.getX();
                currentY = ev.getY();

                deltaX =currentX - startX;
                deltaY = currentY - startY;

                // a mostly vertical move beyond the threshold counts as a swipe
                if (Math.abs(deltaY)> Math.abs(deltaX) && Math.abs(deltaY) > slopThreshold){
                    isSwipe = true;
                }else{
                    isSwipe = false;
                }
                break;
        }

        // While a widget in the page is being operated, moves that are not swipes pass through, so
        // the widget keeps getting them.
        if (ev.getAction()== MotionEvent.ACTION_MOVE && !isSwipe) {
            if (componentContainer != null && componentContainer.isScrolling()) {
                return false;
            }
        }

        FullScreenManager fullScreenManager = FullScreenManager.INSTANCE;
        if (!fullScreenManager.isFullScreen()) {
            return super.onInterceptTouchEvent(ev);
        }

        return false;
    }

    public void setPageComponentContainer(PageAdapterListener componentContainer){
        this.componentContainer = componentContainer;
    }

    public void setMediStatusController(MediaStatusController mediaStatusController){

    }


}
