/*
 * Activity that shows one issue's articles next to an issue fragment, with a navigation drawer, a
 * read-aloud player and a container for full-screen views. loadIssue opens the issue for issueId
 * and swaps a placeholder current article for the real one. initViews then sets up the toolbar
 * and, for issues with articles JSON, a toggle button that shows or hides three more buttons. Both
 * initViews and onPause read currentIssue, so loadIssue must run before either. Selected articles
 * appear in the embedded pager when it is in the layout, and in a separate activity otherwise. The
 * current article id is saved to PagePosition on pause and read back in loadIssue.
 */
package com.valtalia.enews.activities.narticleview;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.articles.ArticleSelectionListener;
import app.articles.IssueFragment;
import app.images.PagePosition;
import app.images.ReaderNavigator;
import app.issue.Article;
import app.issue.ArticleInfo;
import app.issue.IssueModel;
import app.notifier.Notifier;
import app.settings.SettingsHolder;
import analytics.AnalyticsSession;
import analytics.CCIEventAction;
import analytics.CCIEventContext;
import analytics.PlainTimedEvent;
import fullscreen.FullScreenHandler;
import fullscreen.FullScreenManager;
import reporting.ErrorReporter;
import app.util.AppInfoFactory;

import com.valtalia.enews.protocol.internal.IssueManager;
import com.valtalia.enews.reader.issue_overview.DrameRenActivity_;
import com.valtalia.enews.readoutloud.ReadoutLoudPlayer;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

import res.DrawableRes;
import res.ViewIds;
import res.StringRes;

public class ArticleViewActivity2 extends AppCompatActivity
    implements ArticleSelectionListener, FullScreenHandler {
  private static final String logTag = "com.valtalia.enews.activities.narticleview.d";
  private IssueModel currentIssue;
  /**
   * Parent action string, passed on to launched activities and used as the intent action for home
   * navigation.
   */
  protected String action;
  /**
   * Key passed to IssueManager.open, the issue fragment and the article page activity.
   */
  protected String issueId;

  IssueFragment issueController;
  /**
   * May be null; onItemSelected checks for null and for isInLayout before using it.
   */
  ArticlePagerFragment articleFragment;


  // Shows or hides the overview, pages and inactive buttons together
  private void setFab(boolean isDrameRenButton) {
    View fabPage = findViewById(ViewIds.fab_pages);
    View fabOverview = findViewById(ViewIds.fab_overview);
    View fabInactive = findViewById(ViewIds.fab_inactive);
    // A value of true hides all three buttons, which is the toggle's closed state; false shows
    // them.
    fabPage.setVisibility(isDrameRenButton ? View.GONE : View.VISIBLE);
    fabOverview.setVisibility(isDrameRenButton ? View.GONE : View.VISIBLE);
    fabInactive.setVisibility(isDrameRenButton ? View.GONE : View.VISIBLE);
  }


  /**
   * Puts the toggle back in its closed state. The tag string set here is what the toggle's click
   * listener compares to choose its next state.
   */
  private void setFabToOverview(FloatingActionButton fab) {
    fab.setImageDrawable(ContextCompat.getDrawable(this, DrawableRes.ic_fab_menu));
    fab.setTag(getString(StringRes.fab_state_closed));
    setFab(true);
  }


  private void sendEmbedKitEvent(IssueModel issue, CCIEventContext eventCtx, CCIEventAction action, float commandNumericValue) {
    // The issue's base path fills two session fields. The event's numeric value is fixed at -1,
    // and the event is handed to Notifier.notifyError.
    AnalyticsSession analyticsSession = new AnalyticsSession(issue.getDisplayName(), issue.getIssueName(), issue.getZone(), issue.getEdition(), issue.getIssueDateString(), issue.getIndexer().getId(), issue.getBasePath(), issue.getBasePath());
    PlainTimedEvent plainTimedEvent = new PlainTimedEvent(eventCtx, action, issue.getIssueName(), -1f, AppInfoFactory.create(getBaseContext()), analyticsSession);
    Notifier.notifyError(plainTimedEvent);
  }

  private void launchDrameRen() {
    // REORDER_TO_FRONT brings an existing overview activity forward instead of stacking a new one.
    // The issue is identified by its base path.
    DrameRenActivity_.intentBuilder(this).flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        .issueId(currentIssue.getBasePath()).parentActivity(action).start();
  }


  // Swaps a placeholder current article for the real one; reports which value was null on failure
  private void checkCurrentArticle() {
    // Declared outside the try so that the catch block can tell whether the article was obtained.
    ArticleInfo currentArticle = null;

    try {
      currentArticle = currentIssue.getCurrentArticle();

      // The placeholder's page number is used as an index into the article list. For example, a
      // placeholder with page number 3 opens getArticles().get(3).
      if (currentArticle.isPlaceholder())
        currentIssue.openArticle(
            currentIssue.getArticles().get(currentArticle.getPageNumber()));

    } catch (NullPointerException exception) {
      String logKey;

      // The first null found names the culprit. If currentIssue is null, or it returns a null
      // article, currentArticle stays null and "currentArticle" is logged. A failure after a
      // non-null article was obtained logs "Issue".
      if (issueId == null)
        logKey = "IssueId";
      else {
        if (currentArticle == null)
          logKey = "currentArticle";
        else
          logKey = "Issue";
      }

      // After the key comes the issue name and date if the issue is loaded, otherwise the raw
      // issueId, or nothing if that is null too.
      String msg = logKey + (currentIssue==null?(issueId==null?"":issueId):(currentIssue.getDisplayName() + " Date : " + currentIssue.getIssueDateString())) + " is null in NewArticleViewActivity";

      Log.e(logTag, logKey + " is null", exception);
      ErrorReporter.INSTANCE.report("0", msg, exception);
      // Rethrown so the caller still fails after the report is sent.
      throw exception;
    }

  }

  public void toggleDrawer() {
    DrawerLayout drawer = (DrawerLayout) findViewById(ViewIds.drawer_layout);
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else {
      drawer.openDrawer(GravityCompat.START);
    }
  }

  /**
   * Needs currentIssue to be loaded, because it calls hasArticlesJson on it.
   */
  protected void initViews() {
    issueController.setIssueId(issueId);
    Fragment fragment = articleFragment;
    if (fragment != null) {
      fragment.isInLayout();
    }
    setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // The up arrow is replaced only when the settings ask for a custom home icon.
    if (SettingsHolder.INSTANCE.getSettings().hasCustomHomeIcon()){
      getSupportActionBar().setHomeAsUpIndicator(DrawableRes.ic_home_up);
    }

    getSupportActionBar().setDisplayShowTitleEnabled(false);

    // The toggle and its three buttons are wired only for issues with articles JSON; otherwise
    // they keep their layout state.
    if (currentIssue.hasArticlesJson()) {
      FloatingActionButton fab = findViewById(ViewIds.fab_toggle);
      fab.setVisibility(View.VISIBLE);
      fab.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // The tag holds the toggle's state. Closed switches it to the close icon, marks it
              // open and shows the three buttons; any other tag collapses it.
              if (getString(StringRes.fab_state_closed).equals(fab.getTag())) {
                fab.setImageDrawable(
                    ContextCompat.getDrawable(ArticleViewActivity2.this, DrawableRes.ic_fab_close));
                fab.setTag(getString(StringRes.fab_state_open));
                setFab(false);
              } else {
                setFabToOverview(fab);
              }
            }
          });
      // Hides the three buttons at start if the toggle's tag already reads closed.
      if (getString(StringRes.fab_state_closed).equals(fab.getTag())) {
        setFab(true);
      }
      setUpFabListeners();
    }
  }

  private void setUpFabListeners() {
    final FloatingActionButton fabOverview = findViewById(ViewIds.fab_overview);
    final FloatingActionButton fabPage = findViewById(ViewIds.fab_pages);
    final FloatingActionButton fabInactive = findViewById(ViewIds.fab_inactive);
    // The inactive button is shown and hidden with the others but never responds to clicks.
    fabInactive.setEnabled(false);
    fabOverview.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            sendEmbedKitEvent(currentIssue, CCIEventContext.CCIEventContextEmbedKitArticleView, CCIEventAction.CCIEventActionEmbedKitFabButtonClickOverview, -1f);
            launchDrameRen();
            // Collapses the toggle so the menu is closed when the user comes back to this
            // activity.
            setFabToOverview(findViewById(ViewIds.fab_toggle));
          }
        });
    fabPage.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            sendEmbedKitEvent(currentIssue, CCIEventContext.CCIEventContextEmbedKitArticleView, CCIEventAction.CCIEventActionEmbedKitFabButtonClickPages, -1f);
            ReaderNavigator.create2()
                .shareLegacy(currentIssue, ArticleViewActivity2.this,  action, false);
            // Finished so this activity leaves the back stack after handing the issue to the page
            // reader.
            finish();
          }
        });
  }

  protected void loadIssue() {
    currentIssue = IssueManager.getInstance().open(issueId);
    checkCurrentArticle();
    if (currentIssue.hasArticlesJson()) {
      PagePosition pos = PagePosition.INSTANCE;
      // Reopens PagePosition on this issue at its own stored page and sub-index, so the position
      // saved in onPause carries over.
      pos.open(currentIssue, pos.getPageIndex(), pos.getSubIndex());
    }
  }

  @Override
  public void onClosed() {
    // The article pager in this layout calls this while the layout is inflated, before
    // articleFragment is assigned, so it is found by its id.
    ArticlePagerFragment articleFragment = (ArticlePagerFragment) getSupportFragmentManager().findFragmentById(ViewIds.ARTICLE_FRAGMENT);
    // Registers this activity as the full-screen handler, together with the pager's adapter.
    FullScreenManager.INSTANCE.setCallbacks(this, articleFragment.getPagerAdapter());
  }

  @Override
  public void addToFullScreen(View mView) {
    FrameLayout fullScreenView = findViewById(ViewIds.full_screen_container);
    ViewGroup parent = (ViewGroup) mView.getParent();
    // A view can have only one parent, and addView would throw otherwise. Only this view is
    // detached; its siblings stay in place.
    if (parent != null) parent.removeView(mView);
    // A new LayoutTransition is set on each call, so the view's addition is animated.
    fullScreenView.setLayoutTransition(new LayoutTransition());
    fullScreenView.addView(mView);
  }


  @Override
  public void onItemSelected(Article article, boolean articleNotVisibleInArticleView) {
    ArticleInfo articleInfo = currentIssue.findArticleById(article.getArticleId());
    // Made current before either branch, so both the in-place pager and the new activity start
    // from this article.
    currentIssue.openArticle(articleInfo);


    if (articleFragment != null && articleFragment.isInLayout()) {
      issueController.selectPage(articleNotVisibleInArticleView);
      articleFragment.showArticle(articleInfo);
    } else {
      // Used when no pager is in the layout; the new activity gets the same issueId and parent
      // action.
      NewArticlePageActivity_.intent(this).issueId(issueId).parentActivity(action).start();
    }
  }

  @Override
  public void onBackPressed() {
    // While in full screen, back only calls notifyPageChanged. Otherwise a started read-aloud
    // player is destroyed before normal back handling.
    if (FullScreenManager.INSTANCE.isFullScreen()) FullScreenManager.INSTANCE.notifyPageChanged();
    else {
      if (ReadoutLoudPlayer.INSTANCE.getState() !=  ReadoutLoudPlayer.PlaybackState.NOT_INITIATED){
        ReadoutLoudPlayer.INSTANCE.destroy();
      }
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The player observes this lifecycle, so it follows the activity's lifecycle events.
    getLifecycle().addObserver(ReadoutLoudPlayer.INSTANCE);
  }

  @Override
  protected void onDestroy() {
    ErrorReporter.INSTANCE.onActivityDestroyed(this);
    // Reset because onClosed gave the manager callbacks that refer to this activity.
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

    switch (item.getItemId()) {
      case android.R.id.home:
        Intent intent = new Intent();

        // The implicit intent is limited to this app's package. CLEAR_TOP with SINGLE_TOP brings
        // an existing instance of the parent forward instead of creating another.
        intent.setAction(action);
        intent.setPackage(getApplicationContext().getPackageName());
        intent.setFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    // Returns true for every item, including ones the switch does not handle.
    return true;
  }

  @Override
  protected void onPause() {
    if (currentIssue.hasArticlesJson()) {
      ArticleInfo currentArticle = currentIssue.getCurrentArticle();
      // Saves the current article id so that loadIssue can restore the position later.
      PagePosition.INSTANCE.moveToNamed(currentArticle.getArticleId());
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Repeated on each resume, since the current article may have been set to a placeholder while
    // the activity was away.
    checkCurrentArticle();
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
  public void removeFromFullScreen(View myView) {
    FrameLayout fullScreenView = findViewById(ViewIds.full_screen_container);
    // The dim overlay is found by the manager's overlay tag and removed before the view itself.
    View dimView = fullScreenView.findViewWithTag(Objects.requireNonNull(FullScreenManager.INSTANCE).overlayTag);
    if (dimView != null) {
      fullScreenView.removeView(dimView);
    }

    fullScreenView.removeView(myView);
  }
}
