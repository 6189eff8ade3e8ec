package com.valtalia.enews.protocol.internal;

import app.download.DownloadError;
import app.issue.DownloadState;
import app.issue.IssueModel;
import app.notifier.ArticleDownloadListener;
import app.notifier.DownloadFailedListener;
import app.notifier.DownloadFinishedListener;
import app.notifier.Notifier;
import app.notifier.PageDownloadListener;
import app.notifier.ValueChangedListener;
import app.settings.SettingsHolder;

/**
 * Turns Notifier download events for one issue into progress, open and failure calls on the
 * relay's listener, filtering each event by the issue's base path. In the Files download mode
 * progress comes from value changes; otherwise it comes from page and article events, and in both
 * cases only while the indexer status is DOWNLOADING. On finish or failure it removes all five of
 * its registrations; the finish and failure ones are added later by the relay or by
 * PendingDownloadListener.
 */
class ProgressTracker
implements DownloadFailedListener,
DownloadFinishedListener,
PageDownloadListener,
ArticleDownloadListener,
ValueChangedListener {

  final DownloadCallbackRelay relay;
  final IssueModel issue;
  /**
   * The rating last sent from onValueChanged, used to throttle those reports; it starts at 0.
   */
  private double lastReportedProgress;

  ProgressTracker(DownloadCallbackRelay relay, IssueModel issue) {
    this.relay = relay;
    this.issue = issue;
    this.lastReportedProgress = 0.0;
  }

  @Override
  public void onValueChanged(String basePath, String contentPath) {
    // Reports only once the rating has risen by at least 2 since the last report. With 0 reported,
    // a rating of 1.5 is skipped and 2.0 is sent.
    if (basePath.equals(this.issue.getBasePath()) &&
        this.issue.getIndexer().getStatus() == DownloadState.DOWNLOADING &&
        this.issue.getIndexer().getRating() - this.lastReportedProgress >= 2.0) {
      this.lastReportedProgress = this.issue.getIndexer().getRating();
      this.relay.listener.onProgress(basePath, this.issue.getIndexer().getRating());
    }
  }

  @Override
  public void onPageDownloaded(String path, int flags) {
    if (!SettingsHolder.INSTANCE.getSettings().getDownloadMode().equals("Files") &&
        path.equals(this.issue.getBasePath()) &&
        this.issue.getIndexer().getStatus() == DownloadState.DOWNLOADING) {
      this.relay.listener.onProgress(path, this.issue.getIndexer().getRating());
    }
  }

  @Override
  public void onDownloadFinished(IssueModel issue1) {
    if (issue1.getBasePath().equals(this.issue.getBasePath())) {
      ProgressTracker self = this;
      // A final progress report comes before onContentOpened, so the listener sees the end rating
      // before the issue is opened.
      this.relay.listener.onProgress(issue1.getBasePath(), this.issue.getIndexer().getRating());
      this.relay.listener.onContentOpened(this.issue);
      Notifier.removeDownloadFinishedListener(self);
      Notifier.removeDownloadFailedListener(self);
      Notifier.removePageListener(self);
      Notifier.removeValueChangedListener(self);
      Notifier.removeArticleListener(self);
    }
  }

  @Override
  public void onDownloadFailed(String path, DownloadError error) {
    if (path.equals(this.issue.getBasePath())) {
      ProgressTracker self = this;
      Notifier.removeDownloadFinishedListener(self);
      Notifier.removeDownloadFailedListener(self);
      Notifier.removePageListener(self);
      Notifier.removeArticleListener(self);
      Notifier.removeValueChangedListener(self);
      // Deregistration happens before the listener is told of the failure.
      this.relay.listener.onDownloadFailed(path, error);
    }
  }

  @Override
  public void onArticleDownloaded(String path, int flags) {
    if (!SettingsHolder.INSTANCE.getSettings().getDownloadMode().equals("Files") &&
        path.equals(this.issue.getBasePath()) &&
        this.issue.getIndexer().getStatus() == DownloadState.DOWNLOADING) {
      this.relay.listener.onProgress(path, this.issue.getIndexer().getRating());
    }
  }
}
