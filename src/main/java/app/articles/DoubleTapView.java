/*
 * Web view for an article page that toggles full screen on a double tap and can fix its height
 * from a width-to-height ratio. setup stores the page index, ratio and listener, then installs the
 * gesture detector. Each double tap asks FullScreenManager for the current mode and reports the
 * page index through the listener. reset clears the ratio and listener, so the view measures
 * normally and double taps report nothing until setup runs again.
 */
package app.articles;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import fullscreen.FullScreenManager;
import fullscreen.FullScreenPageListener;
import fullscreen.TapActionListener;

public class DoubleTapView extends ArticleWebView implements TapActionListener
{
    /**
     * -1 means no fixed ratio; onMeasure then keeps the size chosen by the superclass.
     */
    private float aspectRatio = -1;

    private FullScreenPageListener listener;
    private int index;

    public DoubleTapView(Context context)
    {
        super(context);
    }

    @Override
    public void exitFullScreen()
    {
        if (this.listener != null)
        {
            listener.onPageSelected(index);
        }
    }

    public void reset()
    {
        this.aspectRatio = -1;
        this.listener = null;
    }

    @Override
    public void enterFullScreen()
    {
        if (this.listener != null)
        {
            listener.onPageScrolled(index);
        }
    }

    public void setup(int index, float aspectRatio, FullScreenPageListener listener, Context context)
    {
        this.index = index;
        this.aspectRatio = aspectRatio;
        this.listener = listener;

        this.setId(View.generateViewId());
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                if (FullScreenManager.INSTANCE.isFullScreen())
                {
                    exitFullScreen();
                }
                else
                {
                    enterFullScreen();
                }
                return false;
            }
        });

        this.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // Returning the detector's result lets touches it does not consume reach the
                // view's own onTouchEvent.
                return detector.onTouchEvent(motionEvent);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (aspectRatio != -1)
        {
            int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            // Height follows width: a 1080 px width with ratio 1.5 gives 1080 / 1.5 = 720 px, and
            // the int cast truncates any fraction.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) ((float) measuredWidth / aspectRatio));

            params.gravity = Gravity.CENTER;
            this.setLayoutParams(params);

            setMeasuredDimension(measuredWidth, (int) ((float) measuredWidth / aspectRatio));
        }
    }
}
