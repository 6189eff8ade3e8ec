/*
 * Builds an analytics Stamp from the context's package name, the current orientation, and the
 * current time in epoch milliseconds as a decimal string.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;

import analytics.Stamp;

/**
 * Makes the Stamp of an analytics event: the screen orientation and the time of the event.
 */
public final class AppInfoFactory {

    private AppInfoFactory() {
    }

    public static Stamp create(Context context) {
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Any orientation other than landscape, undefined included, is reported as portrait.
        return new Stamp(context.getPackageName(), landscape ? "landscape" : "portrait",
                String.valueOf(System.currentTimeMillis()));
    }
}
