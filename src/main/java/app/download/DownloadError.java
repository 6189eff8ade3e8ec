/*
 * Carries a failed download's user-facing texts, its HTTP status and its details. The constructor
 * sets every field once, and afterwards they are only read.
 */
package app.download;

/**
 * Why a download failed: the texts ErrorMessages builds from string resources, the HTTP status
 * (-1 when there is none) and the technical details.
 */
public class DownloadError {
    private String description;
    private String reason;
    private String recoverySuggestion;
    private int code;
    private String details;

    public DownloadError(String description, String reason, String recoverySuggestion, int code, String details) {
        this.description = description;
        this.reason = reason;
        this.recoverySuggestion = recoverySuggestion;
        this.code = code;
        this.details = details;
    }

    public String getDescription() {
        return description;
    }

    /** The text shown to the user: the description. */
    public String getErrorDescription() {
        // Returns the same value as getDescription.
        return description;
    }

    /** One line for dialogs and logs: description and reason. */
    public String getSummary() {
        // With no reason, the description stands alone. Otherwise the two are joined by one space,
        // so "Download failed" and "No connection" give "Download failed No connection".
        return reason == null ? description : description + " " + reason;
    }

    public String getReason() {
        return reason;
    }

    public String getRecoverySuggestion() {
        return recoverySuggestion;
    }

    public String getDetails() {
        return details;
    }
}
