/*
 * An immutable Publication whose title is the issue key, whose timestamp is always 0, and which is
 * active only while DOWNLOADING. The shorter constructors fill in defaults: the URL falls back to
 * the key, rating to 0.0, and downloaded is true exactly when the status is DOWNLOADED.
 */
package db;

import app.issue.DownloadState;
import tracking.Publication;

/**
 * Download state of one issue, keyed by the issue's cciobjects URL: its status, the URL the
 * store knows it by, the progress in percent and whether the store holds it.
 */
public class IssueState implements Publication {

    private final String issueKey;
    private final DownloadState status;
    private final String url;
    private final double rating;
    private final boolean downloaded;

    public IssueState(String issueKey, DownloadState status) {
        this(issueKey, status, issueKey, 0.0);
    }

    public IssueState(String issueKey, DownloadState status, String url, double rating) {
        // Only the five-argument constructor lets downloaded differ from what the status says.
        this(issueKey, status, url, rating, status == DownloadState.DOWNLOADED);
    }

    public IssueState(String issueKey, DownloadState status, String url, double rating, boolean downloaded) {
        this.issueKey = issueKey;
        this.status = status;
        this.url = url;
        this.rating = rating;
        this.downloaded = downloaded;
    }

    public String getIssueKey() {
        return issueKey;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    @Override
    public String getTitle() {
        // The key doubles as the title, so matching on the title matches on the key.
        return issueKey;
    }

    @Override
    public long getTimestamp() {
        return 0;
    }

    @Override
    public DownloadState getStatus() {
        return status;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public double getRating() {
        return rating;
    }

    @Override
    public boolean isActive() {
        return status == DownloadState.DOWNLOADING;
    }
}
