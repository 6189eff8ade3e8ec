/*
 * Chooses the page layout by the smallest screen width, which does not change on rotation. It uses
 * the same 600dp threshold as Tablet.kt.
 */
package app.util;

import android.app.Activity;

/**
 * Screen classes the reader chooses its views by.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Tablets (smallest width 600dp or more) read issues on their pages rather than as article lists. */
    public static boolean usesPageLayout(Activity activity) {
        return activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
