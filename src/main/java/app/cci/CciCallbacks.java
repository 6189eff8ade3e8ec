/*
 * Groups static send methods, each pairing a CciEventListener with one payload: an issue, a
 * progress value for an issue id, a message, a download error or a URL.
 */
package app.cci;

import app.issue.IssueModel;

import app.download.DownloadError;

public final class CciCallbacks {
    public static void sendContent(CciEventListener signalListener, IssueModel issue) {
    }

    public static void sendProgress(CciEventListener signalListener, String issueId, double progress) {
    }

    public static void sendMessage(CciEventListener signalListener, String message) {
    }

    public static void sendRequest(CciEventListener signalListener, DownloadError error) {
    }

    public static void sendUrl(CciEventListener signalListener, String url) {
    }
}
