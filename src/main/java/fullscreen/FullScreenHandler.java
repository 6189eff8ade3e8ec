package fullscreen;

import android.view.View;

/**
 * Handler that adds views to the fullscreen container and removes them from it.
 */
public interface FullScreenHandler {

    /**
     * FullScreenManager also passes the dark overlay view through here, not only content views.
     */
    void addToFullScreen(View view);

    void removeFromFullScreen(View view);

    void onClosed();
}
