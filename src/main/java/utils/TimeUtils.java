/*
 * Formats durations for analytics events.
 */
package utils;

/** Durations as the analytics events carry them (TimeSpent). */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * A duration in milliseconds as whole seconds, e.g. 12400 gives "12"; events without a read
     * time carry "0".
     */
    public static String formatDuration(long ms) {
        // Integer division truncates, so 12999 ms also gives "12" and 999 ms gives "0".
        return String.valueOf(ms / 1000);
    }
}
