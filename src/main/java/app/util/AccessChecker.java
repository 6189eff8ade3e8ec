/*
 * Two static checks for the article screens. One combines a settings flag with the URL's scheme;
 * the other only tests whether an access type text is present.
 */
package app.util;

import app.settings.SettingsHolder;

/**
 * Access rules of the article screens: whether an article's online version is shown instead of its
 * file in the issue, and whether an access type restricts the article's menu items.
 */
public final class AccessChecker {

    private AccessChecker() {
    }

    /** An article's online URL is shown when online articles are switched on and it is a web address. */
    public static boolean isAccessible(String url) {
        return SettingsHolder.INSTANCE.getSettings().isOnlineArticles()
                && url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** An access type restricts the article when the article names one. */
    public static boolean isRestricted(String accessType) {
        return accessType != null && !accessType.isEmpty();
    }
}
