/*
 * Callback contract that combines URL and issue request listeners with download-error and
 * loaded-content callbacks; the message and cancellation callbacks default to doing nothing, so
 * implementers may skip them.
 */
package app.cci;

import app.issue.IssueModel;

import app.notifier.IssueRequestedListener;
import app.notifier.UrlRequestedListener;

import app.download.DownloadError;

public interface CciBaseListener extends UrlRequestedListener, IssueRequestedListener {
    void onDownloadError(DownloadError error);

    @Deprecated
    default void onMessage(String message) {
    }

    void onContentLoaded(IssueModel issue);

    /**
     * The download of the issue at url was cancelled.
     */
    default void onDownloadCancelled(String url) {
    }
}
