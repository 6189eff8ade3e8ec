/*
 * Answers the tablet question for a context. A null context gives false; otherwise it defers to
 * the Resources property in Tablet.kt.
 */
package app.util;

import android.content.Context;

/**
 * Device classes the reader lays out by.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** A tablet has a smallest width of 600dp or more. */
    public static boolean isTablet(Context context) {
        return context != null && TabletKt.isTablet(context.getResources());
    }
}
