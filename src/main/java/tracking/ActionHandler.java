/*
 * Declares the user actions for opening and sharing web links, articles and pages, along with a
 * `ContentKind` enum of page and article. The two web methods take the activity through a
 * `WeakReference`, the article and page methods take it directly, and the deprecated legacy pair
 * also takes a tablet flag.
 */
package tracking;

import android.app.Activity;

import app.issue.IssueModel;

import java.lang.ref.WeakReference;

/**
 * Definition of actions for page interactions
 */

public interface ActionHandler {

    /**
     * The reference can be cleared by the time the action runs, so `get()` may return null.
     */
    public void shareWeb(String url, WeakReference<Activity> activityRef, String title, String subject);
    public void openWeb(String url, WeakReference<Activity> activityRef, String id, String title);
    public void shareArticle(String url, IssueModel model, Activity activity, String subject);
    public void openArticle(IssueModel model, Activity activity, String subject);

    public void openPage(IssueModel model, Activity activity, String subject);

    public enum ContentKind {
        PAGE,
        ARTICLE
    }

    @Deprecated
    public void shareLegacy(IssueModel model, Activity activity, String subject, boolean isTablet);
    @Deprecated
    public void openLegacy(IssueModel model, Activity activity, String subject, boolean isTablet);
}
