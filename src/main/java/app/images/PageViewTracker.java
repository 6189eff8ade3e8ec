/*
 * Logs screen and page views to the error reporter, dropping an event that repeats the last one of
 * the same kind until reset clears the memory.
 */
package app.images;

import reporting.ErrorReporter;

public enum PageViewTracker {
    INSTANCE;

    private int lastPage = -1;
    private String lastScreen = "";

    public void reset() {
        lastPage = -1;
        lastScreen = "";
    }

    public void trackScreen(String screen) {
        if (!lastScreen.equals(screen)) {
            lastScreen = screen;
            ErrorReporter.INSTANCE.logScreenView(screen);
        }
    }

    public void trackPageView(int pageIndex, String title, boolean isPortrait) {
        if (pageIndex != lastPage) {
            lastPage = pageIndex;
            // The label reads like "PageView Title?portrait". A change of orientation on the same
            // page is not logged again, because only the index is compared.
            ErrorReporter.INSTANCE.logScreenView(String.format("%s %s?%s", "PageView", title, isPortrait ? "portrait" : "landscape"));
        }
    }
}
