/*
 * Waits, for an issue whose requested page was not yet available, until the download is ready or
 * fails for that issue's base path, and ignores other paths. On ready it hands finish and failure
 * handling to the shared ProgressTracker and tells the caller's listener the content can be shown.
 * On failure it passes the error on. Both paths remove its own two registrations.
 */
package com.valtalia.enews.protocol.internal;

import app.download.DownloadError;
import app.issue.IssueModel;
import app.notifier.DownloadFailedListener;
import app.notifier.DownloadReadyListener;
import app.notifier.Notifier;

class PendingDownloadListener
implements DownloadReadyListener,
DownloadFailedListener {

  final DownloadCallbackRelay relay;
  final IssueModel issue;
  final ProgressTracker progressTracker;

  PendingDownloadListener(DownloadCallbackRelay relay, IssueModel issue, ProgressTracker progressTracker) {
    this.relay = relay;
    this.issue = issue;
    this.progressTracker = progressTracker;
  }

  @Override
  public void onDownloadFailed(String path, DownloadError error) {
    if (path.equals(this.issue.getBasePath())) {
      Notifier.removeDownloadFailedListener(this);
      Notifier.removeDownloadReadyListener(this);
      this.relay.listener.onDownloadFailed(path, error);
    }
  }

  @Override
  public void onDownloadReady(String path) {
    if (path.equals(this.issue.getBasePath())) {
      // The finish/failure tracker is registered before this listener unregisters, so a failure in
      // between still has a receiver. It is the progress tracker, which then unregisters itself.
      ProgressTracker doneListener = this.progressTracker;
      Notifier.addDownloadFinishedListener(doneListener);
      Notifier.addDownloadFailedListener(doneListener);
      Notifier.removeDownloadFailedListener(PendingDownloadListener.this);
      Notifier.removeDownloadReadyListener(PendingDownloadListener.this);
      this.relay.listener.onContentClosed(this.issue);
    }
  }
}
