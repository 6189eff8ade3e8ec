/*
 * Builds a plain-text send intent for an issue and hands it to the system chooser. The optional
 * link is read from the url query parameter of the callback URL given at construction.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;

import app.cci.InternalUrlHandler;
import app.issue.IssueModel;

/**
 * The share command of a page (its CCI share callback URL): offers the issue's name and date, with
 * the page's link when the callback carries one ("url" parameter), to the apps that can send text.
 */
public class ShareAction {

    private final String cciUrl;

    public ShareAction(String cciUrl) {
        this.cciUrl = cciUrl;
    }

    public void share(Activity activity, IssueModel issue) {
        String link = InternalUrlHandler.getQueryParameter2(cciUrl, "url");
        // Example: display name A, date text D and link L give "A D\nL". A null or empty link
        // gives "A D".
        String text = issue.getDisplayName() + " " + issue.getIssueDateString() + (link == null || link.isEmpty() ? "" : "\n" + link);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, issue.getDisplayName());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, issue.getDisplayName()));
    }
}
