/*
 * Contract for one sharing channel; the caller passes a context and all four texts in one call.
 */
package sharing;

import android.content.Context;

/**
 * Shares a title, summary, message and link through one channel (mail, Facebook, Twitter ...).
 */
public interface ShareHandler {

    void share(Context context, String title, String summary, String message, String link);
}
