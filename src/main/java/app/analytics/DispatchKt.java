/*
 * Hands the session manager to the analytics tracker through its setter.
 */
package app.analytics;

import app.issues.SessionManager;

public final class DispatchKt {
    public static final void dispatch(AnalyticsTracker tracker, SessionManager sessionManager) {
        tracker.setUserManager(sessionManager);
    }
}
