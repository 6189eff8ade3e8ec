/*
 * Injects an EditionPreferences value into a splash activity's editionManager field by direct
 * assignment.
 */
package inject;

import app.issues.EditionPreferences;

import pinch.telegraafreader.ui.REPSplashActivity;

public final class SplashUserBinder {
    public static void setUser(REPSplashActivity target, EditionPreferences value) {
        target.editionManager = value;
    }
}
