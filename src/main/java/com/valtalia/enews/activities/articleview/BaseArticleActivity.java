/*
 * Shared base for the article activities. It opens the issue named by issueId in onCreate and
 * forwards page selections from the page fragment to that issue. It also sets up the action bar
 * and can bring back the activity named by parentActivity. Start, stop, new-intent and destroy
 * events are reported to ErrorReporter.
 */
package com.valtalia.enews.activities.articleview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valtalia.enews.protocol.internal.IssueManager;

import app.issue.ArticleInfo;
import app.issue.IssueModel;
import app.settings.SettingsHolder;
import reporting.ErrorReporter;

public class BaseArticleActivity extends Activity
        implements
        ArticlePageBaseFragment.PageSelectionListener {

    ArticlePageBaseFragment contentFragment;
    protected String issueId;
    private IssueModel issueContents;
    protected String parentActivity;

    @Override
    public void onArticleSelected(ArticleInfo article) {
        // Delegates to the issue opened in onCreate, which must already have run.
        issueContents.openArticle(article);
    }

    public void openParentActivity() {
        Intent i = new Intent();
        // parentActivity serves as an intent action limited to this app's package; CLEAR_TOP with
        // SINGLE_TOP brings an existing instance forward instead of stacking a new one. If it was
        // never supplied, the action is null.
        i.setAction(parentActivity);
        i.setPackage(getApplicationContext().getPackageName());
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    protected void setupActionBar() {
        // contentFragment must be set first; onViewChanged in the subclass assigns it just before
        // this call.
        contentFragment.loadIssue(issueId);
        if (getActionBar() != null) {
            // The home icon is shown only when the setting is false, while the up arrow is always
            // enabled.
            getActionBar().setDisplayShowHomeEnabled(!SettingsHolder.INSTANCE.getSettings().isHomeEnabled());
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // issueId must already hold a value; both subclasses read it from the intent before
        // calling super.onCreate.
        issueContents = IssueManager.getInstance().open(issueId);
    }

    @Override
    protected void onDestroy() {
        ErrorReporter.INSTANCE.onActivityDestroyed(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ErrorReporter.INSTANCE.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ErrorReporter.INSTANCE.onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ErrorReporter.INSTANCE.onActivityStopped(this);
    }

}
