/*
 * Callback receiving the issue model whose download Notifier reports as requested.
 */
package app.notifier;

import app.issue.IssueModel;

public interface IssueRequestedListener {
	void onIssueRequested(IssueModel issue);
}
