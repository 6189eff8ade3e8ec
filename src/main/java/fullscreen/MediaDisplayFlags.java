/*
 * Holds which media views to show; showAny is computed once in the constructor and does not follow
 * later field changes.
 */
package fullscreen;

public class MediaDisplayFlags {

    public boolean showVideoView;

    public boolean showImageView;

    public boolean showAny;

    public MediaDisplayFlags(boolean showVideoView, boolean showImageView) {
        this.showVideoView = showVideoView;
        this.showImageView = showImageView;
        showAny = showVideoView || showImageView;
    }
}
