/*
 * Receives page events for an issue and publication, one variant also carrying a DownloadError.
 */
package app.cci;

import app.issue.IssueModel;

import app.download.DownloadError;

import tracking.Publication;

public interface CciPageListener {
    void onPageEvent(IssueModel issue, Publication publication);

    void onPageEventWithData(IssueModel issue, Publication publication, DownloadError event);
}
