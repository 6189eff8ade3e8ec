/*
 * Callback receiving an id and a progress value; Notifier passes the issue base path and the
 * IssueManager rating.
 */
package app.notifier;

public interface ProgressListener {
	void onProgress(String id, double progress);
}
