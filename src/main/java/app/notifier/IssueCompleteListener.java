/*
 * Callback receiving the ArticleEvent passed to Notifier's notifyIssueComplete.
 */
package app.notifier;

import analytics.ArticleEvent;

public interface IssueCompleteListener {
    void onIssueComplete(ArticleEvent event);
}
