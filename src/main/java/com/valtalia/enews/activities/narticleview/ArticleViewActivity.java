/*
 * Shows an issue's articles in an ArticlePagerFragment inside an activity with a toolbar, an
 * options menu and a full-screen FrameLayout. loadIssue sets the issue field from IssueManager and
 * restores the page position held by PagePosition. onItemSelected and onCreateOptionsMenu
 * dereference that field, so loadIssue has to run before them. showArticleFragment places the
 * pager under a tag that onClosed looks up to hand the pager's adapter to FullScreenManager. As
 * the FullScreenHandler, the activity moves views into and out of the full-screen container, and
 * ErrorReporter is told of each lifecycle step.
 */
package com.valtalia.enews.activities.narticleview;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.articles.ArticleSelectionListener;
import app.images.PagePosition;
import app.issue.Article;
import app.issue.IssueModel;
import app.settings.SettingsHolder;
import fullscreen.FullScreenHandler;
import fullscreen.FullScreenManager;

import com.valtalia.enews.protocol.internal.IssueManager;
import com.valtalia.enews.readoutloud.ReadoutLoudPlayer;

import app.util.AccessChecker;
import reporting.ErrorReporter;
import res.MenuIds;
import res.ViewIds;

/**
 * @brief Displays an article view
 */
public class ArticleViewActivity extends AppCompatActivity implements ArticleSelectionListener, FullScreenHandler {

    private static final String logTag = "com.valtalia.enews.activities.narticleview.b";
    private MenuItem menuItem;
    private IssueModel issue;
    protected String issueId;

    protected void showArticleFragment() {
        // Replace, not add, keeps a single pager under the tag that onClosed looks up.
        ArticlePagerFragment newArticlePageFragment_ = NewArticlePageFragment_.builder().issueId(issueId).build();
        getSupportFragmentManager().beginTransaction().replace(ViewIds.articleContainer, newArticlePageFragment_, ArticlePagerFragment.class.getSimpleName()).commit();
        // The toolbar is installed as the support action bar first, so the calls below configure
        // it; the Up arrow enabled here is routed to onBackPressed by onOptionsItemSelected.
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onClosed() {
        // Registers this activity and the pager's adapter with FullScreenManager again; nothing
        // happens if the pager fragment has not been added yet.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ArticlePagerFragment.class.getSimpleName());
        if (fragment != null && (fragment instanceof ArticlePagerFragment)) {
            FullScreenManager.INSTANCE.setCallbacks(this, ((ArticlePagerFragment) fragment).getPagerAdapter());
        }
    }

    @Override
    public void addToFullScreen(View view) {
        FrameLayout frameLayout = (FrameLayout) findViewById(ViewIds.fullScreenContainer);
        // addView throws IllegalStateException if the view still has a parent, so it is detached
        // first. Only this view is detached; its siblings stay in place.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        // A new LayoutTransition is set on each add, so the container animates the view's arrival.
        frameLayout.setLayoutTransition(new LayoutTransition());
        frameLayout.addView(view);
    }

    @Override
    public void onItemSelected(Article article, boolean selected) {
        IssueModel issueModel = this.issue;
        // The article is looked up again by id in this issue, and the issue's own instance is
        // opened rather than the passed object.
        issueModel.openArticle(issueModel.findArticleById(article.getArticleId()));
    }

    @Override
    public void onBackPressed() {
        // While in full screen, back only notifies FullScreenManager and the activity stays open
        // with the player untouched.
        if (FullScreenManager.INSTANCE.isFullScreen()) {
            FullScreenManager.INSTANCE.notifyPageChanged();
            return;
        }
        ReadoutLoudPlayer readoutLoudPlayer = ReadoutLoudPlayer.INSTANCE;
        // The read-aloud player is destroyed only when its state is other than NOT_INITIATED.
        if (readoutLoudPlayer.getState() != ReadoutLoudPlayer.PlaybackState.NOT_INITIATED) {
            readoutLoudPlayer.destroy();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The player singleton observes this activity's lifecycle from creation on.
        getLifecycle().addObserver(ReadoutLoudPlayer.INSTANCE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(MenuIds.articleView, menu);
        this.menuItem = menu.findItem(ViewIds.toggleItem);
        MenuItem toggleItem = this.menuItem;
        // Visibility is changed only if the inflated menu shows the item, so an item hidden by the
        // menu resource stays hidden.
        if (toggleItem != null && toggleItem.isVisible()) {
            this.menuItem.setVisible(SettingsHolder.INSTANCE.getSettings().isToggleItemEnabled());
        }
        MenuItem extraItem = menu.findItem(ViewIds.extraItem);
        if (extraItem != null) {
            extraItem.setVisible(SettingsHolder.INSTANCE.getSettings().isExtraItemEnabled());
        }
        MenuItem restrictedItem = menu.findItem(ViewIds.restrictedItem);
        if (restrictedItem != null) {
            restrictedItem.setVisible(SettingsHolder.INSTANCE.getSettings().isRestrictedItemEnabled());
        }
        // Needs a current article in the issue. A restricted access type hides both the locked and
        // restricted items, overriding the setting applied above. The locked item is not
        // null-checked, so the menu resource must contain it.
        if (AccessChecker.isRestricted(this.issue.getCurrentArticle().getAccessType())) {
            menu.findItem(ViewIds.lockedItem).setVisible(false);
            menu.findItem(ViewIds.restrictedItem).setVisible(false);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        ErrorReporter.INSTANCE.onActivityDestroyed(this);
        // FullScreenManager is a singleton that outlives this activity, so it is reset before
        // teardown.
        FullScreenManager.INSTANCE.reset();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ErrorReporter.INSTANCE.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow is handled, through onBackPressed so full-screen and read-aloud
        // handling apply; other items return false for other handlers.
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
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

    @Override
    public void removeFromFullScreen(View view) {
        FrameLayout frameLayout = (FrameLayout) findViewById(ViewIds.fullScreenContainer);
        // Any overlay tagged darkOverLay is removed along with the view, so it does not remain
        // after leaving full screen.
        View overlay = frameLayout.findViewWithTag("darkOverLay");
        if (overlay != null) {
            frameLayout.removeView(overlay);
        }
        frameLayout.removeView(view);
    }

    protected void loadIssue() {
        // If open returns null, the hasArticlesJson call throws NullPointerException, which the
        // catch below logs and reports.
        this.issue = IssueManager.getInstance().open(this.issueId);
        try {
            if (this.issue.hasArticlesJson()) {
                PagePosition pagePosition = PagePosition.INSTANCE;
                // Reopens the issue at the page and sub-index PagePosition already holds, only
                // when the issue has its articles JSON.
                pagePosition.open(this.issue, pagePosition.getPageIndex(), pagePosition.getSubIndex());
            }
        } catch (NullPointerException e) {
            // A null issueId gives "IssueId" with nothing after it. Otherwise the message starts
            // with "Issue" plus the display name and date, or plus just the id when the issue is
            // null: issueId "42" with no issue gives "Issue42 is null in ...".
            String subject = this.issueId == null ? "IssueId" : "Issue";
            StringBuilder builder = new StringBuilder();
            builder.append(subject);
            builder.append(this.issue == null ? this.issueId != null ? this.issueId : "" : this.issue.getDisplayName() + " Date : " + this.issue.getIssueDateString());
            builder.append(" is null in NewArticleViewActivity");
            String message = builder.toString();
            String tag = logTag;
            Log.e(tag, subject + " is null", e);
            ErrorReporter.INSTANCE.report("0", message, e);
            // Rethrown after reporting, so the caller still fails.
            throw e;
        }
    }
}
