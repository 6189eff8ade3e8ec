/*
 * Reads the portal address from the application's default shared preferences.
 */
package w4;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The portal (feed) address set in the default preferences under "portal_url". Without one it
 * answers a text holding "&lt;portal url preference not read&gt;", and AppSettings falls back to
 * the feed_url resource.
 */
public final class PortalUrlResolver {

    private PortalUrlResolver() {
    }

    public static String resolve(Context context) {
        // An unset key yields the fallback text rather than null, because a non-null default is
        // passed.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("portal_url", "<portal url preference not read>");
    }
}
