/*
 * Shows one issue's pages in a pager, with a toolbar and an optional sliding panel, as an abstract
 * base activity. In onCreate it broadcasts a random token so that earlier page views close,
 * records the orientation once and registers for page downloads; initIssue opens the issue and
 * initViews builds the toolbar, the panel, the broadcast receiver and the subclass's page source.
 * The chrome (action bar and panel) is shown or hidden together, and the touch target's listener
 * is swapped so that a tap on a hidden chrome brings it back. In landscape, non-digital issues map
 * between page and spread indexes on page selection, pause and resume, and the page view manager
 * keeps the page history. Sharing and cropping do their work off the main thread and start their
 * intent back on it.
 */
package com.valtalia.enews.activities.pageview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.pageview3.PageFragmentAdapter;

import analytics.CCIEventAction;
import analytics.CCIEventContext;

import app.account.BaseActivity;

import app.bookmark3.BookmarkListener;

import com.valtalia.enews.activities.articleview.ArticleViewActivity_;
import com.valtalia.enews.activities.narticleview.NewArticlePageActivity_;
import com.valtalia.enews.activities.narticleview.NewArticleViewActivity_;
import com.valtalia.enews.activities.pageview.thirdparty.slidinguppanel.SlidingUpPanelLayout;
import com.valtalia.enews.activities.pageview.thirdparty.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.valtalia.enews.cropper.CropActivity;
import com.valtalia.enews.protocol.internal.IssueManager;

import app.pageview4.DigitalPageListener;

import app.images.PageImageCache;
import app.images.PagePosition;
import app.images.PageViewTracker;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.issue.DownloadState;
import app.issue.IssueModel;
import app.issue.Page2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

import app.notifier.Notifier;
import app.notifier.PageDownloadListener;
import app.notifier.ValueChangedListener;

import app.pageview2.PanelSizer;

import app.render.PageRenderer;
import app.render.PageRendererListener;

import res.BoolResources;
import res.ColorResources;
import res.DimenRes;
import res.DrawableRes;
import res.MenuIds;
import res.StringRes;
import res.ViewIds;

import app.settings.SettingsHolder;

import app.storage.FileHelper;

import app.util.DeviceUtils;
import reporting.ErrorReporter;

public abstract class BasePageViewActivity
        extends BaseActivity
        implements DigitalPageListener, PageDownloadListener, ValueChangedListener, PageRendererListener, BookmarkListener {

    protected static final String TAG = "com.valtalia.enews.activities.pageview.a";
    protected MenuItem shareMenuItem;
    /**
     * Computed once in onCreate by shouldShowBanner and exposed to subclasses.
     */
    protected boolean showBanner;
    protected MenuItem fitMenuItem;
    protected MenuItem infoMenuItem;
    protected ViewGroup rootView;
    protected SlidingUpPanelLayout slidingPanel;
    /**
     * Restored from the saved state key "mIsActionbarShowing" and defaults to true.
     */
    protected boolean actionBarShowing = true;
    protected boolean scrubberShowing = true;
    protected boolean fitToWidth = false;
    protected String parentAction;
    protected String issueId;
    protected PageRenderer pageView;
    protected IssueModel issue;
    protected View touchTarget;
    /**
     * When true, the fit-to-width menu item is shown even if the issue's script does not mention
     * it.
     */
    protected boolean menuEnabled = false;
    protected NonInterceptingViewPager pager;
    /**
     * Created in onCreate; onDestroy removes all of its pending callbacks and messages.
     */
    private Handler handler;
    /**
     * Non-null only while the loading overlay is attached; setLoading(false) clears it.
     */
    private FrameLayout loadingOverlay;
    private MenuItem fitToWidthItem;
    /**
     * Created only in setupSlidingPanel, so it stays null when the sliding panel setting is off;
     * onDestroy destroys it.
     */
    private PanelSizer pageController;
    /**
     * One-shot flag: openArticle sets it, and the next onPause reads it and then resets it to
     * false.
     */
    private boolean suppressSave = false;
    private BroadcastReceiver pageviewReceiver;
    /**
     * Lets the broadcast receiver tell this instance's own announcement apart from a newer page
     * view's.
     */
    private UUID instanceToken = UUID.randomUUID();
    /**
     * Captured once in onCreate from the configuration; isLandscape is simply its negation.
     */
    private boolean portrait;

    /**
     * Called by initViews after the toolbar, the title, the sliding panel and the receiver are set
     * up.
     */
    protected abstract void setupPageSource();

    /**
     * Called only from setupSlidingPanel; the result becomes pageView and is handed to the panel
     * sizer.
     */
    protected abstract PageRenderer createPageView();

    /**
     * Empty default hook for subclasses.
     */
    protected void onReady() {
    }

    /**
     * Runs on an RxJava io thread through fetchCropImagePath; a thrown exception reaches the
     * observer's onError.
     */
    protected abstract String createCropImagePath() throws Exception;

    /**
     * Called on the main thread by navigateIfCurrentIssue and directly by onValueChanged.
     */
    protected abstract void showPage(int pageIndex);

    protected abstract void logEvent(CCIEventContext eventContext, CCIEventAction eventAction);

    /**
     * Around a page picked in the strip (onPagePicked). The pager's page listener is not muted: as
     * for a swipe, it opens the page and moves the strip and the pages to share with it.
     */
    protected abstract void beginPageChange();

    /**
     * Closes the bracket that beginPageChange opens in onPagePicked.
     */
    protected abstract void endPageChange();

    @Override
    public void onLoadFinished() {
    }

    /**
     * The container lives inside the sliding panel, so this needs slidingPanel set; initViews
     * calls it only when the panel setting is on.
     */
    private void addPageViewToLayout() {
        LinearLayout pageViewContainer = slidingPanel.findViewById(ViewIds.page_view_container);
        pageViewContainer.addView((View) pageView);
    }

    /**
     * A banner needs at least one article, and then either a phone with the article index enabled
     * or a non-digital issue. For example, a digital issue with articles on a tablet gives false.
     */
    private boolean shouldShowBanner() {
        return issue.getArticles().size() > 0
                && ((issue.isArticleIndexEnabled() && !DeviceUtils.isTablet(this)) || !issue.isDigital());
    }

    /**
     * Pass-through listener: returning false lets the view go on handling the touch, and ACTION_UP
     * also fires a click.
     */
    private void setTouchClickListener() {
        if (touchTarget != null) {
            touchTarget.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                return false;
            });
        }
    }

    /**
     * Sets fitToWidth only when script.js exists and is non-empty; otherwise the field keeps its
     * previous value, false at first.
     */
    private boolean loadFitToWidthFlag() {
        File scriptFile = issue.resolveResource("script.js");
        if (scriptFile != null && scriptFile.exists()) {
            String scripts = FileHelper.readFileString(scriptFile);
            if (scripts != null && !scripts.isEmpty()) {
                fitToWidth = scripts.contains("isFitToWidth");
            }
        }
        return fitToWidth;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Exists so that Observable.fromCallable can take a method reference that may throw.
     */
    private String fetchCropImagePath() throws Exception {
        return createCropImagePath();
    }

    /**
     * Runs on ShareTask's background thread. Each page index the image cache holds is used as a
     * position in the issue's page list, and pages whose URI comes back null are skipped.
     */
    private ArrayList<Uri> collectScaledImageUris() {
        Log.d(TAG, "creating scaled image task started....");
        ArrayList<Uri> imageURIs = new ArrayList<>();
        for (Integer scaleIndexe : PageImageCache.INSTANCE.getPageIndexes()) {
            int pageIndex = (int) scaleIndexe;
            Page2 page = issue.getPages().get(pageIndex);
            Uri scaledImageUri = PageImageCache.INSTANCE.createImageUri(issue, page);
            if (scaledImageUri != null) {
                imageURIs.add(scaledImageUri);
            }
        }

        return imageURIs;
    }


    /**
     * Hides the action bar when the viewer settings disable the toolbar, or when the top bar is
     * not always visible and the issue has no articles JSON. The home and up flags are set either
     * way, so a bar shown later still has its up button.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        if (!SettingsHolder.INSTANCE.createViewerSettings(this, issue).isToolbarEnabled()
                || (!issue.isTopBarAlwaysVisible() && !issue.hasArticlesJson())) {
            getSupportActionBar().hide();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (SettingsHolder.INSTANCE.getSettings().hasCustomHomeIcon()) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableRes.ic_home_as_up);
        }

        getSupportActionBar()
                .setDisplayShowTitleEnabled(false);
    }

    /**
     * Download callbacks are filtered to this issue. runOnUiThread posts the work when called off
     * the main thread, and the isFinishing check runs inside the Runnable because the activity may
     * start finishing before it runs.
     */
    private void navigateIfCurrentIssue(String issueBasePath, final int pageIndex) {
        if (issueBasePath.equals(issue.getBasePath())) {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                showPage(pageIndex);
                            }
                        }

                    }
            );
        }

    }

    /**
     * With articles JSON the panel is padded below the top bar by its height plus 4 pixels. In the
     * listener, an anchored or collapsed panel scales the page to the anchor point, and sliding
     * scales it only above that point: with anchor 0.5, offset 0.7 calls onScale(0.7), while
     * offset 0.3 does nothing. Collapsing also hides the action bar.
     */
    private void setupSlidingPanel() {
        slidingPanel = rootView.findViewById(ViewIds.sliding_panel);
        if (issue.hasArticlesJson()) {
            slidingPanel.setPadding(0, getResources().getDimensionPixelSize(DimenRes.top_bar_height) + 4, 0, 0);
        }
        slidingPanel.setEnableDragViewTouchEvents(true);
        pageController = new PanelSizer(issue, new WeakReference<>(getApplicationContext()), slidingPanel);
        slidingPanel.setPanelSlideListener(
                new SlidingUpPanelLayout.PanelSlideListener() {

                    @Override
                    public void onPanelHidden(View panel) {
                        Log.d(TAG, "onPanelHidden");
                    }

                    @Override
                    public void onPanelAnchored(View panel) {
                        Log.d(TAG, "onPanelAnchored");
                        pageView.onScale(slidingPanel.getAnchorPoint());
                        Button panelStateButton = panel.findViewById(ViewIds.panel_state_button);
                        panelStateButton.setBackground(ContextCompat.getDrawable(getContext(), DrawableRes.ic_panel_expand));
                    }

                    @Override
                    public void onPanelCollapsed(View panel) {
                        Log.d(TAG, "onPanelCollapsed");
                        pageView.onScale(slidingPanel.getAnchorPoint());
                        collapseActionBar();
                    }

                    @Override
                    public void onPanelSlide(View panel, float slideOffset) {
                        if (slideOffset > slidingPanel.getAnchorPoint()) {
                            pageView.onScale(slideOffset);
                        }
                    }

                    @Override
                    public void onPanelExpanded(View panel) {
                        Log.d(TAG, "onPanelExpanded");
                        final Button panelStateButton = panel.findViewById(ViewIds.panel_state_button);
                        panelStateButton.setBackground(ContextCompat.getDrawable(getContext(), DrawableRes.ic_panel_collapse));
                    }

                }
        );
        slidingPanel.setPanelState(PanelState.COLLAPSED);
        // The renderer is created after the panel is wired, and the panel sizer is given it right
        // away.
        pageView = createPageView();
        pageController.setPageRenderer(pageView);
    }

    /**
     * For a non-digital issue in landscape the page index is first mapped to its spread index;
     * otherwise it is passed on unchanged.
     */
    private void selectPage(int index) {
        if (!issue.isDigital() && !portrait) {
            int spreadIndex = PageSpreadMapper.getSpreadIndex(issue, index);
            setCurrentPage(spreadIndex);
        } else {
            setCurrentPage(index);
        }

    }

    /**
     * The index is a page's, shown at its span's position (spans leave interstitial pages out).
     * The pager makes its pages on its first layout, and its page listener needs the selected
     * one; before that layout the page is set once the pager has been laid out.
     */
    protected void setCurrentPage(final int index) {
        // findPosition converts the index, with the orientation, into a position whose horizontal
        // part is the pager item.
        final int position = getDigitalPageView().findPosition(index, portrait).horizontal;
        if (pager.isLaidOut()) {
            pager.setCurrentItem(position);
        } else {
            pager.post(() -> pager.setCurrentItem(position));
        }
    }

    /**
     * With articles JSON, the article page list opens only when the resource flag is on and a list
     * was asked for; otherwise the new article view opens, and without articles JSON the older
     * article view opens. CLEAR_TOP with SINGLE_TOP brings back an existing instance instead of
     * stacking a new one.
     */
    public void openArticle(boolean suppressSave, boolean startArticleList) {
        // Stored so that the onPause that follows leaves the current page as it is.
        this.suppressSave = suppressSave;
        if (issue.hasArticlesJson()) {
            if (this.getResources().getBoolean(BoolResources.use_article_page_view)
                    && startArticleList) {
                NewArticlePageActivity_
                        .intent(this)
                        .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .issueId(issue.getBasePath())
                        .parentActivity(parentAction)
                        .start();
            } else {
                NewArticleViewActivity_.intent(this)
                        .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .issueId(issue.getBasePath())
                        .parentActivity(parentAction)
                        .start();
            }
        } else {
            ArticleViewActivity_.intent(this)
                    .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .issueId(issue.getBasePath())
                    .parentActivity(parentAction)
                    .start();
        }

    }

    /**
     * Finds the first page whose file name matches, with -1 meaning none matched, and shows it
     * unless the activity is finishing. Once the whole issue reports DOWNLOADED, this listener
     * unregisters itself.
     */
    @Override
    public void onValueChanged(String issueBasePath, String fileName) {
        if (issueBasePath.equals(issue.getBasePath())) {
            int pageIndex = -1;
            for (Page2 page : issue.getPages()) {
                if (fileName.equals(page.getFileName())) {
                    pageIndex = page.getIndex();
                    break;
                }

            }

            if (pageIndex != -1 && !isFinishing()) {
                showPage(pageIndex);
            }

            if (issue.getIndexer().getDownloadState() == DownloadState.DOWNLOADED) {
                Notifier.removeValueChangedListener(this);
            }

        }
    }

    /**
     * Logs the bookmark click event after toggling the bookmark.
     */
    protected void onBookmarkClicked() {
        toggleBookmark();
        logEvent(CCIEventContext.CCIEventContextEmbedKitPageView,
                CCIEventAction.CCIEventActionEmbedKitArticleBookmarkButtonClick);
    }

    /**
     * Clears the image cache for this issue id before opening the issue. With articles JSON, the
     * shared page position is reopened on this issue at its stored page and sub-index.
     */
    protected void initIssue() {
        PageImageCache.INSTANCE.resetIssueCache(issueId);
        issue = IssueManager.getInstance().open(issueId);
        try {
            if (issue.hasArticlesJson()) {
                PagePosition articlePagePosition = PagePosition.INSTANCE;
                articlePagePosition.open(
                        issue,
                        articlePagePosition.getPageIndex(),
                        articlePagePosition.getSubIndex()
                );
            }

        } catch (NullPointerException e1) {
            String label;
            if (issueId == null) {
                label = "IssueId";
            } else {
                label = "Issue";
            }

            StringBuilder builder = new StringBuilder()
                    .append(label);
            String detail;
            if (issue == null) {
                String temp = issueId;
                if (issueId == null) {
                    temp = "";
                }
                detail = temp;
            } else {
                detail = issue.getDisplayName() + " Date : " + issue.getIssueDateString();
            }

            builder = builder
                    .append(detail)
                    .append(" is null in ");
            String tag = TAG;
            String message = builder
                    .append(tag)
                    .toString();
            Log.e(tag, label + " is null", e1);
            ErrorReporter.INSTANCE.report("0", message, e1);
            throw e1;
        }

        logEvent(
                CCIEventContext.CCIEventContextEmbedKitPageView,
                CCIEventAction.CCIEventActionEmbedKitPagesPageView
        );
        // If the page view manager already holds this issue id as its title, the issue is
        // reloaded; otherwise it is opened, and the restore-page setting decides whether it
        // resumes at the saved page.
        if (issueId.equals(
                (
                        (IssueManager)
                                IssueManager.getInstance()
                ).getPageViewManager().getIssueTitle())
        ) {
            ((IssueManager)
                    IssueManager.
                            getInstance()
            )
                    .getPageViewManager()
                    .loadIssue();
        } else {
            boolean restorePage = SettingsHolder.INSTANCE.getSettings().isRestorePageEnabled();
            (
                    (IssueManager)
                            IssueManager.getInstance()
            )
                    .getPageViewManager()
                    .open(issueId, restorePage);
        }


    }

    /**
     * Each call pops one history entry and goes to that page. The item's visibility then shows
     * whether entries remain. shareMenuItem must already be set by onCreateOptionsMenu.
     */
    protected void updatePageMenu() {
        PageHistory history = ((IssueManager) IssueManager.getInstance()).getPageViewManager();
        if (history.hasHistory()) {
            int pageIndex = history.popHistory();
            selectPage(pageIndex);
        }
        shareMenuItem.setVisible(history.hasHistory());
    }

    protected void shareContent() {
        Log.d(TAG, "content share selected");
        // The thread pool executor lets the task run alongside other AsyncTasks instead of waiting
        // in the default serial queue.
        new ShareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The action bar's visibility stands for the state of the whole chrome: if it is showing,
     * everything collapses; otherwise everything is shown.
     */
    protected void toggleChrome() {
        if (getSupportActionBar() != null && getSupportActionBar().isShowing()) {
            collapseSlidingPanel();
        } else {
            showChrome();
        }
    }

    /**
     * The overlay is shown before the background work starts, and each terminal callback hides it.
     * When onNext and onComplete both run, the second hide does nothing because the overlay
     * reference is already null.
     */
    protected void startCropPage() {
        setLoading(true);
        Log.d(TAG, "cropPageImageSelected: ");
        final Intent e = new Intent();
        e.setClass(getContext(), CropActivity.class);
        e.setAction("com.valtalia.enews.cropper.action.VIEW");
        Observable.fromCallable(this::fetchCropImagePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<String>() {
                            @Override
                            public void onNext(String imagePath) {
                                setLoading(false);
                                if (imagePath != null) {
                                    e.putExtra("IMAGE_URI", imagePath);
                                    startActivity(e);
                                }

                            }

                            @Override
                            public void onComplete() {
                                setLoading(false);
                            }

                            @Override
                            public void onError(Throwable error) {
                                setLoading(false);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                        });
    }

    /**
     * Installed while the chrome is hidden. The listener consumes every touch event, not only
     * ACTION_UP, and shows the chrome; showActionBar puts back the pass-through listener.
     */
    public void setTouchShowControls() {
        if (touchTarget != null) {
            touchTarget.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.performClick();
                }
                showChrome();
                return true;
            });
        }
    }

    protected PanelSizer getPageController() {
        return pageController;
    }

    /**
     * Hiding the bar also arms the touch target so that the next touch shows the chrome again.
     */
    protected void collapseActionBar() {
        if (issue != null
                && getSupportActionBar() != null
                && getSupportActionBar().isShowing()) {
            getSupportActionBar().hide();
            setTouchShowControls();
        }
    }

    protected void collapseSlidingPanel() {
        if (issue != null) {
            collapsePanel();
            collapseActionBar();
        }
    }

    /**
     * The panel is moved only for issues without articles JSON; the same rule holds in
     * anchorPanel.
     */
    protected void collapsePanel() {
        if (!issue.hasArticlesJson()
                && slidingPanel.getPanelState() != PanelState.COLLAPSED) {
            slidingPanel.setPanelState(PanelState.COLLAPSED);
        }

    }

    @Override
    public void onPageDownloaded(String issueBasePath, int pageIndex) {
        navigateIfCurrentIssue(issueBasePath, pageIndex);
    }

    public boolean isLandscape() {
        return !portrait;
    }

    public boolean isPortrait() {
        return portrait;
    }

    /**
     * The order matters: the panel must exist before setupPageSource, and the renderer is added
     * last, only when it exists and the panel setting is on, because its container is inside the
     * panel. A non-blank configured title wins over the issue's display name.
     */
    protected void initViews() {
        setupToolbar();
        String title = SettingsHolder.INSTANCE
                .getSettings()
                .getPageViewTitle();
        if (title != null && !title.trim().isEmpty()) {
            setTitle(title);
        } else {
            setTitle(issue.getDisplayName());
        }
        if (SettingsHolder.INSTANCE.getSettings().isSlidingPanelEnabled()) {
            setupSlidingPanel();
        }
        IntentFilter filter = new IntentFilter("com.valtalia.enews.activities.pageview");
        // A newer page view announces itself with its token; older instances close themselves.
        pageviewReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This instance's own broadcast carries its own token, so it is ignored; only a
                // different token makes this activity finish.
                if (intent.hasExtra("token")
                        && !(getInstanceToken(BasePageViewActivity.this).equals(intent.getSerializableExtra("token")))) {
                    Log.d(TAG, "clearing the pageview activity from stack.....");
                    finish();
                }


            }

        };
        (LocalBroadcastManager.getInstance(this))
                .registerReceiver(pageviewReceiver, filter);
        setupPageSource();
        if (pageView != null) {
            if (SettingsHolder.INSTANCE.getSettings().isSlidingPanelEnabled()) {
                addPageViewToLayout();
            }
        }
    }

    /**
     * The pass-through listener replaces the show-controls one before the bar appears.
     */
    protected void showActionBar() {
        if (getSupportActionBar() != null && !getSupportActionBar().isShowing()) {
            setTouchClickListener();
            getSupportActionBar().show();
        }

    }

    protected void openArticleDefault() {
        openArticle(false, false);
    }

    public void setMenuEnabled(boolean menuEnabled) {
        this.menuEnabled = menuEnabled;
        if (fitToWidthItem != null) {
            fitToWidthItem.setVisible(menuEnabled);
        }
    }

    /**
     * The overlay fills the loading container, shows a 200 by 200 pixel indeterminate spinner in
     * the centre, and consumes all touches so the page beneath cannot be used. Hiding when nothing
     * is shown does nothing.
     */
    public void setLoading(boolean visible) {
        if (visible) {
            loadingOverlay = new FrameLayout(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            loadingOverlay.setBackgroundColor(getResources().getColor(ColorResources.loading_overlay_background));
            ProgressBar progressBar = new ProgressBar(this);
            progressBar.setIndeterminate(true);

            FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(200, 200);
            progressParams.gravity = Gravity.CENTER;
            ViewGroup viewGroup = findViewById(ViewIds.loading_container);
            loadingOverlay.addView(progressBar, progressParams);
            loadingOverlay.setOnTouchListener((view, event) -> true);
            viewGroup.addView(loadingOverlay, layoutParams);

        } else {
            if (loadingOverlay != null) {
                loadingOverlay.setVisibility(View.GONE);
                ((ViewGroup) loadingOverlay.getRootView()).removeView(loadingOverlay);
                loadingOverlay = null;
            }
        }
    }

    protected void showChrome() {
        if (issue != null) {
            anchorPanel();
            showActionBar();
        }
    }

    protected void anchorPanel() {
        if (!issue.hasArticlesJson()
                && slidingPanel.getPanelState() != PanelState.ANCHORED) {
            slidingPanel.setPanelState(PanelState.ANCHORED);
        }

    }

    /**
     * Switches only between ANCHORED and EXPANDED; any other state is left unchanged.
     */
    public void togglePanel() {
        if (slidingPanel != null) {
            PanelState currentState = slidingPanel.getPanelState();
            Log.d(TAG, "sliding button state:" + currentState.name());
            if (currentState == PanelState.ANCHORED) {
                slidingPanel.setPanelState(PanelState.EXPANDED);
            } else if (currentState == PanelState.EXPANDED) {
                slidingPanel.setPanelState(PanelState.ANCHORED);
            }
        }

    }

    @Override
    public void onPagePicked(int index) {
        beginPageChange();
        selectPage(index);
        endPageChange();
    }

    //fit to width button in toolbar
    protected void toggleFitToWidth() {
        // Flips the stored setting and tells the pager's adapter that its data changed so the
        // pages are laid out again.
        SettingsHolder.INSTANCE.getSettings().setFitToWidth(!SettingsHolder.INSTANCE.getSettings().isFitToWidth());
        PageFragmentAdapter adapter = (PageFragmentAdapter) pager.getAdapter();
        adapter.notifyDataSetChanged();
        if (fitToWidthItem != null) {
            CharSequence title = fitToWidthItem.getTitle();
            int enabledTitle = StringRes.fit_to_width_enabled;
            // The new icon and title are chosen from the item's current title text, not from the
            // setting just flipped.
            if (title.equals(BasePageViewActivity.this.getString(enabledTitle))) {
                fitToWidthItem.setIcon(DrawableRes.ic_fit_to_width_disabled);
                fitToWidthItem.setTitle(getString(StringRes.fit_to_width_disabled));
            } else {
                fitToWidthItem.setIcon(DrawableRes.ic_fit_to_width_enabled);
                fitToWidthItem.setTitle(getString(enabledTitle));
            }
        }
    }

    /**
     * Any state other than COLLAPSED counts as open, so those states collapse and a collapsed
     * panel anchors.
     */
    protected void togglePanelState() {
        if (slidingPanel.getPanelState() != PanelState.COLLAPSED) {
            collapsePanel();
        } else {
            anchorPanel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // Sent before anything else is set up, so earlier page view instances that receive it can
        // finish.
        Intent intent = new Intent("com.valtalia.enews.activities.pageview");
        intent.putExtra("token", instanceToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        PageViewTracker.INSTANCE.reset();
        int orientation = getResources().getConfiguration().orientation;
        // Only ORIENTATION_PORTRAIT counts as portrait; any other value is treated as landscape.
        portrait = (orientation == Configuration.ORIENTATION_PORTRAIT);
        Notifier.addPageDownloadedListener(this);
        ((IssueManager) IssueManager.getInstance()).getPageViewManager().setLandscape(portrait);
        // shouldShowBanner reads issue, so issue must already be set when onCreate gets here.
        showBanner = shouldShowBanner();
        if (savedInstanceState != null) {
            // Both saved flags default to true when their keys are missing.
            actionBarShowing = savedInstanceState.getBoolean("mIsActionbarShowing", true);
            scrubberShowing = savedInstanceState.getBoolean("mIsScrubberShowing", true);
        }

    }

    /**
     * The crop, info, history and fit items follow the settings. The fit-to-width item shows when
     * script.js mentions the flag or menuEnabled is set, and its title and icon then mirror the
     * stored setting; for example, no flag in the script and menuEnabled false hide it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().
                inflate(
                        MenuIds.page_view,
                        menu
                );
        infoMenuItem = menu.findItem(ViewIds.action_info);
        MenuItem showCropItem = menu.findItem(ViewIds.action_crop);
        showCropItem.setVisible(SettingsHolder.INSTANCE.getSettings().isCropEnabled());
        infoMenuItem.setVisible(SettingsHolder.INSTANCE.getSettings().isInfoEnabled());
        shareMenuItem = menu.findItem(ViewIds.action_page_history);
        shareMenuItem.setVisible(
                (
                        (IssueManager)
                                IssueManager.getInstance()
                ).getPageViewManager().hasHistory()
        );
        fitMenuItem = menu.findItem(ViewIds.action_fit);
        fitMenuItem.setVisible(SettingsHolder.INSTANCE.getSettings().isFitEnabled());
        fitToWidthItem = menu.findItem(ViewIds.action_fit_to_width);
        if (!loadFitToWidthFlag() && !menuEnabled) {
            fitToWidthItem.setVisible(false);
        } else {
            fitToWidthItem.setVisible(true);
            if (SettingsHolder.INSTANCE.getSettings().isFitToWidth()) {
                fitToWidthItem.setTitle(getResources().getString(StringRes.fit_to_width_enabled));
                fitToWidthItem.setIcon(DrawableRes.ic_fit_to_width_enabled);
            } else {
                fitToWidthItem.setTitle(getResources().getString(StringRes.fit_to_width_disabled));
                fitToWidthItem.setIcon(DrawableRes.ic_fit_to_width_disabled);
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // The panel sizer is destroyed only when the panel setting is on and one was created, and
        // the field is cleared afterwards.
        if (SettingsHolder.INSTANCE.getSettings().isSlidingPanelEnabled() && pageController != null) {
            PanelSizer temp = pageController;
            temp.destroy();
            pageController = null;
        }

        if (pageviewReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pageviewReceiver);
        }

        Notifier.removeValueChangedListener(this);
        Notifier.removePageListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no parent action, every item, not only home, acts as back. With one, only home is
        // handled, by relaunching that action inside this package with CLEAR_TOP and SINGLE_TOP.
        // Every item is reported as handled.
        if (parentAction == null
                || parentAction.isEmpty()
        ) {
            onBackPressed();
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:
                    Intent intent = new Intent();
                    intent.setAction(parentAction);
                    intent.setPackage(getApplicationContext().getPackageName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
            }
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // In landscape, a non-digital issue's current index is a spread index, so it is converted
        // back to a page index before it is saved. Opening an article skips this once.
        if (!issue.isDigital()
                && !isPortrait()
                && !suppressSave) {
            int index = issue.getCurrentPage().getIndex();
            int spreadIndex = PageSpreadMapper.getPageIndex(issue, index);
            issue.openPageAt(spreadIndex);
        }
        suppressSave = false;
        PageHistory history = ((IssueManager) IssueManager.getInstance()).getPageViewManager();
        // Stored as pending; onResume commits it to the history.
        history.setPendingIndex(issue.getCurrentPage().getIndex());
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageHistory history = ((IssueManager) IssueManager.getInstance()).getPageViewManager();
        history.setLandscape(portrait);
        // The pending page from the last pause is committed before the current page is read below.
        history.commitPendingPage();
        // The mirror of onPause: the stored page index is converted to a spread index for a
        // landscape, non-digital issue.
        if (!issue.isDigital()
                && !isPortrait()) {
            int index = issue.getCurrentPage().getIndex();
            int spreadIndex = PageSpreadMapper.getSpreadIndex(issue, index);
            issue.openPageAt(spreadIndex);
        }
        if (shareMenuItem != null) {
            shareMenuItem.setVisible(history.hasHistory());
        }
        setCurrentPage(issue.getCurrentPage().getIndex());
        // Makes the window take touches again and re-enables the panel if there is one.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if (slidingPanel != null)
            slidingPanel.setEnabled(true);
    }

    /**
     * Static accessor used by the broadcast receiver to read the private token.
     */
    static UUID getInstanceToken(BasePageViewActivity activity) {
        return activity.instanceToken;
    }

    /**
     * Static accessor used by ShareTask's background work.
     */
    static ArrayList getScaledImages(BasePageViewActivity activity) {
        return activity.collectScaledImageUris();
    }

    /**
     * Collects the scaled page image URIs in the background and then opens a chooser for
     * ACTION_SEND_MULTIPLE on the main thread.
     */
    private class ShareTask
            extends AsyncTask<Void, Void, ArrayList<Uri>> {

        @Override
        protected ArrayList<Uri> doInBackground(Void... params) {
            return getScaledImages(BasePageViewActivity.this);
        }

        @Override
        protected void onPostExecute(ArrayList<Uri> imageURIs) {
            Intent shareItent = new Intent();
            shareItent.setAction(Intent.ACTION_SEND_MULTIPLE);
            // The stream extra is added only when at least one image URI was found; the subject
            // and text are added in every case.
            if (!imageURIs.isEmpty()) {
                shareItent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageURIs);
            }
            shareItent.putExtra(Intent.EXTRA_SUBJECT, issue.getDisplayName());
            // The text is the format string filled with the publication date and the display name,
            // followed by a newline and the configured share signature.
            shareItent.putExtra(
                    Intent.EXTRA_TEXT,
                    (CharSequence) (String.format(getString(StringRes.share_text_format),
                            issue.getPubDate(),
                            issue.getDisplayName()
                    )
                            + "\n"
                            + SettingsHolder.INSTANCE.getSettings().getShareSignature())
            );
            shareItent.setType("image/*");
            startActivity(Intent.createChooser(shareItent, getString(StringRes.share_chooser_title)));
        }
    }

}
