/*
 * Two calls with no arguments and no result; each implementer decides what full screen means for
 * its own view.
 */
package fullscreen;

/**
 * A media view (photo gallery or video/widget web view) that takes the article's media in and out
 * of full screen; MediaControlLayout's button and the views' double taps call it.
 */
public interface TapActionListener {

    void enterFullScreen();

    void exitFullScreen();
}
