/*
 * Callback that Notifier's notifyError invokes with each reported timed event.
 */
package app.notifier;

import analytics.TimedEvent;

public interface ErrorListener {
    void onError(TimedEvent event);
}
