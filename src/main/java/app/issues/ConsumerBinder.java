/*
 * Static helpers that give an IssueStateStore its dependencies through its setters, one per call:
 * a SessionManager as user manager, a Store as issue manager, a UuidProvider, and a Listener as
 * notification manager.
 */
package app.issues;

import app.di.UuidProvider;
import tracking.Listener;
import tracking.Store;

public final class ConsumerBinder {

    public static void bindUserManager(IssueStateStore consumer, SessionManager sessionManager) {
        consumer.setUserManager(sessionManager);
    }

    public static void bindIssueManager(IssueStateStore consumer, Store store) {
        consumer.setIssueManager(store);
    }

    public static void bindUuid(IssueStateStore consumer, UuidProvider uuidProvider) {
        consumer.setUuid(uuidProvider);
    }

    public static void bindNotificationManager(IssueStateStore consumer, Listener notificationManager) {
        consumer.setIssueNotificationManager(notificationManager);
    }
}
