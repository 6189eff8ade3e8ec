/*
 * Adapts the callbacks of one fetchPage request to a CciEventListener. Every callback is forwarded
 * unchanged. Once content loads, it wires a ProgressTracker into the Notifier, plus a
 * PendingDownloadListener when the page is not yet on disk, so the listener later gets progress,
 * close, open and failure events. The caller's listener and page index sit in package-visible
 * fields that those helper listeners read.
 */
package com.valtalia.enews.protocol.internal;

import android.util.Log;

import app.cci.CciBaseListener;
import app.cci.CciEventListener;
import app.download.DownloadError;
import app.issue.IssueModel;
import app.notifier.Notifier;
import app.settings.SettingsHolder;

class DownloadCallbackRelay
implements CciBaseListener {

  /**
   * Read directly by ProgressTracker and PendingDownloadListener to deliver their events.
   */
  final CciEventListener listener;
  /**
   * The page index the caller asked for, which decides whether the issue can be shown right away.
   */
  final int startIndex;

  DownloadCallbackRelay(IssueManager issueManager, CciEventListener listener, int startIndex) {
    this.listener = listener;
    this.startIndex = startIndex;
  }

  @Override
  public void onUrlRequested(String url) {
    this.listener.onUrlRequested(url);
  }

  @Override
  public void onDownloadError(DownloadError error) {
    this.listener.onDownloadError(error);
  }

  @Override
  public void onDownloadCancelled(String url) {
    this.listener.onDownloadCancelled(url);
  }

  @Override
  public void onContentLoaded(final IssueModel issue) {
    this.listener.onContentLoaded(issue);
    // One tracker per loaded issue; it reports progress and removes its own registrations when the
    // download finishes or fails.
    final ProgressTracker progressTracker = new ProgressTracker(this, issue);
    Notifier.addPageDownloadedListener(progressTracker);
    Notifier.addArticleListener(progressTracker);
    // Value-change progress is tracked only in the Files download mode; in other modes
    // ProgressTracker reports from page and article events instead.
    if (SettingsHolder.INSTANCE.getSettings().getDownloadMode().equals("Files")) {
      Notifier.addValueChangedListener(progressTracker);
    }
    // If the requested page is already available the listener is told at once; otherwise
    // PendingDownloadListener waits for the download-ready signal before doing the same.
    if (issue.isPageAvailableAt(this.startIndex)) {
      this.listener.onContentClosed(issue);
      // The progress tracker also watches finish and failure, so it unregisters itself then.
      ProgressTracker doneListener = progressTracker;
      Notifier.addDownloadFinishedListener(doneListener);
      Notifier.addDownloadFailedListener(doneListener);
    } else {
      PendingDownloadListener pendingDownloadListener = new PendingDownloadListener(this, issue, progressTracker);
      Notifier.addDownloadFailedListener(pendingDownloadListener);
      Notifier.addDownloadReadyListener(pendingDownloadListener);
      Log.d("IssueManager", "setting up downloading issue id:" + issue.getBasePath());
    }
  }

  @Override
  public void onIssueRequested(final IssueModel file) {
    this.listener.onIssueRequested(file);
  }
}
