/*
 * Callback receiving the issue model once Notifier reports that its download has finished.
 */
package app.notifier;

import app.issue.IssueModel;

public interface DownloadFinishedListener {
	void onDownloadFinished(IssueModel issue);
}
