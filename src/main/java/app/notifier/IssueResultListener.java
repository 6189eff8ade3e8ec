/*
 * Callback receiving the PageEvent passed to Notifier's notifyIssueResult.
 */
package app.notifier;

import analytics.PageEvent;

public interface IssueResultListener {
    void onIssueResult(PageEvent event);
}
