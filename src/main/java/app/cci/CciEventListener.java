/*
 * Widens the base listener with download-failure and progress notifications and adds opened and
 * closed content callbacks, restating several inherited callbacks while keeping onMessage as an
 * empty default that implementers need not handle.
 */
package app.cci;

import app.issue.IssueModel;

import app.notifier.DownloadFailedListener;
import app.notifier.ProgressListener;

import app.download.DownloadError;

public interface CciEventListener extends CciBaseListener, DownloadFailedListener,
        ProgressListener {

    @Override
    void onUrlRequested(String url);

    @Override
    void onDownloadError(DownloadError error);

    @Override
    void onProgress(String issueId, double progress);

    @Override
    default void onMessage(String message) {
    }

    void onContentOpened(IssueModel issue);

    @Override
    void onContentLoaded(IssueModel issue);

    void onContentClosed(IssueModel issue);
}
