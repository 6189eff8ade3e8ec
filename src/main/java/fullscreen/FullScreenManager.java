package fullscreen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The single enum constant gives one process-wide instance. Its callbacks and flags are plain
 * mutable fields shared by every caller.
 */
public enum FullScreenManager {

    /** enum constant is used here as this is singleton implementation **/
    INSTANCE;

    /** This is the handler interface that has to be implemented **/
    FullScreenHandler handler;

    FullScreenPageListener pageListener;

    /** Tag used for identifying the background overlay **/
    public final String overlayTag= "darkOverLay";

    /**
     * Stays -1 until showFullScreen runs with a handler set; notifyPageChanged reports -1 before
     * that.
     */
    private int pendingPage = -1;

    private boolean fullScreenActive = false;

    FullScreenManager() {
    }

    /** Setter for callbacks **/
    public void setCallbacks(FullScreenHandler handler, FullScreenPageListener pageListener) {
        this.handler = handler;
        this.pageListener = pageListener;
    }

    /** The handler set by setCallbacks, or null **/
    public FullScreenHandler getHandler() {
        return handler;
    }

    /** Resets the manager: clears the callbacks and marks fullscreen as inactive **/
    public void reset() {
        // pendingPage is not cleared, so a later notifyPageChanged with new callbacks still
        // reports the last shown page.
        fullScreenActive = false;
        handler = null;
        pageListener = null;
    }

    /** To tell if fullscreen is active **/
    public boolean isFullScreen() {
        return fullScreenActive;
    }


    /** Closes fullscreen by handing the given view to the handler **/
    public void removeFullScreen(ViewGroup contentHolder) {
        // Without a handler nothing happens and fullscreen stays marked active.
        if (handler != null) {

            /** Delegate how fullscreen is closed to the handler **/
            handler.removeFromFullScreen(contentHolder);

            /** Mark fullscreen as closed **/
            fullScreenActive = false;
        }
    }

    /** Tells the page listener which page is shown in fullscreen **/
    public void notifyPageChanged() {
        if (pageListener != null) {
            pageListener.onPageSelected(pendingPage);
        }
    }

    /** Shows the given view in fullscreen and remembers its page number **/
    public void showFullScreen(ViewGroup contentHolder, int pageNumber) {
        // The page listener is told even when no handler is set. The page is only remembered, and
        // fullscreen only marked active, when a handler exists.
        if (pageListener != null) {
            pageListener.onFullScreenShown(contentHolder, pageNumber);
        }
        if (handler != null) {
            pendingPage = pageNumber;
            handler.addToFullScreen(contentHolder);
            fullScreenActive = true;
        }
    }

    /**
     * Adds a black view at 50% alpha filling its parent, tagged with overlayTag so it can be found
     * again. Nothing is added without a handler.
     */
    public void addOverlay(Context context) {
        if (handler != null) {
            View darkOverLay = new View(context);
            darkOverLay.setTag(overlayTag);
            darkOverLay.setBackgroundColor(context.getResources().getColor(android.R.color.black));
            darkOverLay.setAlpha(0.5f);
            darkOverLay.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            handler.addToFullScreen(darkOverLay);
        }
    }
}
