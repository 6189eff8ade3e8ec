/*
 * Four download states, each with a lowercase label for display; LocalIssue stores the constant's
 * name, not this label.
 */
package app.issue;

/**
 * Download state of a stored issue (LocalIssue), with the label the logs and analytics show.
 */
public enum DownloadState {
    DOWNLOADING("downloading"),
    DOWNLOADED("downloaded"),
    SUSPENDED("suspended"),
    FAILED("failed");

    private final String label;

    DownloadState(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
