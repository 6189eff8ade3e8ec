/*
 * Shows an issue's pages in a horizontal pager whose items are spans built by an
 * InterstitialPageModel, and keeps the scrubber, section tabs, page indicator, floating menu
 * buttons and bookmarks in step with the page on screen. The setupPageSource override builds the
 * model and adapter, attaches the pager listener and, only for issues with an articles JSON, wires
 * the menu button, its sub-buttons and the section tabs. A pager selection runs through that
 * listener to history recording, interstitial handling and scrubber updates, while a tab selection
 * goes through selectSection and back into onPageScrolled. The flags ignorePageChange,
 * ignoreTabSelection and sectionChanging are shared across these paths so that a move made by one
 * path does not re-enter another. The static launch helpers pick the concrete subclass from the
 * issue's digital state, its orientation and the full-reader setting.
 */
package com.valtalia.enews.activities.pageview.digital;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import ads.AdBannerView;
import ads.AdLoadRequest;
import ads.AdsInitializer;
import ads.BannerFormat;

import com.valtalia.enews.activities.npageview.NewCCIBothOrientationsPageViewActivity_;
import com.valtalia.enews.activities.npageview.NewCCILandscapePageViewActivity_;
import com.valtalia.enews.activities.npageview.NewCCIPortraitPageViewActivity_;
import com.valtalia.enews.activities.npageview.NewLightCCIBothOrientationsPageViewActivity_;
import com.valtalia.enews.activities.pageview.BasePageViewActivity;
import com.valtalia.enews.activities.pageview.PageHistory;
import com.valtalia.enews.activities.pageview.PageSpreadMapper;
import com.valtalia.enews.activities.pageview.thirdparty.slidinguppanel.SlidingUpPanelLayout;
import com.valtalia.enews.activities.pageview.thirdparty.viewpagerindicator.UnderlinePageIndicator;
import com.valtalia.enews.protocol.internal.IssueManager;
import com.valtalia.enews.reader.SectionTabLayout;
import com.valtalia.enews.reader.issue_overview.DrameRenActivity_;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import app.issue.Article;
import app.issue.IssueModel;
import app.issue.Orientation;
import app.issue.Page2;

import app.images.PagePosition;
import app.images.SectionCompletion;
import app.images.SectionIndex;

import app.pageview3.PageFragmentAdapter;
import app.pageview3.PagePoint;

import app.bookmark3.BookmarkHelper;
import bookmark.repo.BookmarkRepository;
import bookmark.model.Bookmark;
import app.render.PageRenderer;
import app.pageview2.DigitalPagePresenter;
import app.strip.ThumbnailStripView;

import analytics.AnalyticsSession;
import analytics.CCIEventAction;
import analytics.CCIEventContext;
import analytics.HistoryStore;
import analytics.PageEvent;
import analytics.PageInfo;
import analytics.PageJsonConverter;
import analytics.PlainTimedEvent;

import app.settings.SettingsHolder;
import app.storage.CacheManager;
import app.notifier.Notifier;

import app.util.AppInfoFactory;
import reporting.ErrorReporter;

import resources.DrawableRes;
import resources.StringRes;
import resources.ViewIds;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public abstract class DigitalPageActivity extends BasePageViewActivity {

    protected SectionTabLayout sectionTabs;
    protected UnderlinePageIndicator pageIndicator;
    /**
     * Adapter over digitalPages. It also supplies the bookmark for the current page and the bitmap
     * used for share snapshots.
     */
    private PageFragmentAdapter pagerAdapter;
    /**
     * Span model over the issue's pages, created in setupPageSource. The pager listener,
     * onPageScrolled, onPageReset and showPage all read it, so none of them may run before
     * setupPageSource.
     */
    public InterstitialPageModel digitalPages;

    protected View contentView;

    /**
     * Created in onCreate only when not already set, and used by toggleBookmark and its two undo
     * actions.
     */
    private BookmarkRepository bookmarkStore;
    /**
     * Set while onPageScrolled and onPageReset move the pager themselves, so the page-change
     * listener skips its side effects for pager moves this class starts.
     */
    private boolean ignorePageChange = false;
    /**
     * Held while a tab selection runs selectSection, so that the pager's onPageSelected does not
     * call showPage2 and select a tab again because of the move the tab caused.
     */
    private boolean ignoreTabSelection = false;
    /**
     * Held while showPage2 selects a tab itself, so that the tab listener does not call
     * selectSection and move the pager back to the start of the section.
     */
    private boolean sectionChanging = false;

    /**
     * True while a web page's custom view is on screen in place of the pager. The chrome client,
     * onBackPressed and onPause all check it.
     */
    private boolean customViewShowing = false;
    /**
     * On show, the pager and content view are hidden and the custom view is added to rootView; on
     * hide this is undone and the stored callback is told. A show that arrives while a view is
     * already up is not added and is dismissed through its own callback straight away.
     */
    public final WebChromeClient chromeClient = new WebChromeClient() {
        private View customView = null;
        private CustomViewCallback customViewCallback;

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // onPause and onBackPressed may call this when nothing is showing. The guard keeps
            // them from removing a null view or calling a stale callback.
            if (!customViewShowing) {
                return;
            }
            rootView.removeView(customView);
            pager.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            customViewCallback.onCustomViewHidden();
            customView = null;
            customViewShowing = false;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            customViewCallback = callback;
            if (customViewShowing) {
                customViewCallback.onCustomViewHidden();
                return;
            }

            customView = view;
            customViewShowing = true;
            pager.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            rootView.addView(customView);
        }
    };

    /**
     * Wires the scrubber, overview and article-list sub-buttons; the share button starts disabled.
     * The overview and article-list handlers collapse the menu button through resetFab after
     * acting.
     */
    private void setupFabListeners() {
        ImageButton scrubberFab = (FloatingActionButton) findViewById(ViewIds.scrubberFab);
        ImageButton articleListFab = (FloatingActionButton) findViewById(ViewIds.articleListFab);
        ImageButton overviewFab = (FloatingActionButton) findViewById(ViewIds.overviewFab);
        ImageButton shareFab = (FloatingActionButton) findViewById(ViewIds.shareFab);
        shareFab.setEnabled(false);
        scrubberFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any panel state other than anchored (collapsed, expanded or hidden) goes to
                // anchored, and anchored goes to collapsed.
                if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.ANCHORED)
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                else
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                trackEvent(issue, CCIEventContext.CCIEventContextEmbedKitPageView, CCIEventAction.CCIEventActionEmbedKitFabButtonClickScrubber);
            }
        });
        overviewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent(issue, CCIEventContext.CCIEventContextEmbedKitPageView, CCIEventAction.CCIEventActionEmbedKitFabButtonClickOverview);
                openDrameRen();
                // The listener holds no reference to the menu button, so it is looked up again by
                // id.
                final FloatingActionButton fab = (FloatingActionButton) findViewById(ViewIds.menuFab);
                resetFab(fab);
                showActionBar();
            }
        });
        articleListFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent(issue, CCIEventContext.CCIEventContextEmbedKitPageView, CCIEventAction.CCIEventActionEmbedKitFabButtonClickArticleList);
                openArticle(false, false);
                final FloatingActionButton fab = (FloatingActionButton) findViewById(ViewIds.menuFab);
                resetFab(fab);
                collapseActionBar();
            }
        });
    }

    /**
     * Linear scan of the issue's pages. It returns the matching page's own index rather than its
     * list position, and -1 when no id matches, which selectSection takes as nothing to do.
     */
    private int findPageIndex(String pageId) {
        for (Page2 page : issue.getPages()) {
            if (page.getId().equals(pageId))
                return page.getIndex();
        }
        return -1;
    }

    /**
     * Passing true hides all four sub-buttons (collapsed menu). Passing false shows the scrubber,
     * overview and share buttons, and shows the article-list button only when showBanner is set.
     */
    private void updateFabVisibility(boolean visible) {
        final View scrubberFab = findViewById(ViewIds.scrubberFab);
        final View articleListFab = findViewById(ViewIds.articleListFab);
        final View overviewFab = findViewById(ViewIds.overviewFab);
        final View shareFab = findViewById(ViewIds.shareFab);
        scrubberFab.setVisibility(visible ? View.GONE : View.VISIBLE);
        articleListFab.setVisibility(showBanner && !visible ? View.VISIBLE : View.GONE);
        overviewFab.setVisibility(visible ? View.GONE : View.VISIBLE);
        shareFab.setVisibility(!visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The tag is what the menu button's click handler compares to choose between expand and
     * collapse, so the icon and the tag must change together.
     */
    private void resetFab(FloatingActionButton fab) {
        fab.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.menuFabCollapsed));
        fab.setTag(getString(StringRes.fabCollapsedTag));
        updateFabVisibility(true);
    }

    private void addBookmarkAction(Bookmark bookmark, View view) {
        BookmarkHelper.saveBookmarkData(bookmarkStore, bookmark);
    }

    /**
     * Looks the stored record up again by ref id and deletes that one, rather than the in-memory
     * bookmark the snackbar captured.
     */
    private void removeBookmarkAction(Bookmark bookmark, View view) {
        BookmarkHelper.deleteBookmark(bookmarkStore, BookmarkHelper.getBookmark(bookmarkStore, bookmark.getRefId()));
    }

    /**
     * Skipped while pageView is null.
     */
    private void updateScrubberPosition(int currPageLocalIndex) {
        if (pageView != null) {
            pageView.selectPage(currPageLocalIndex);
        }
    }

    /**
     * Single-top reuses a page view already at the top of the task, which then receives
     * onNewIntent instead of a new instance being stacked.
     */
    public static void launchPageView(IssueModel issue, Activity activity, String parentActivity) {
        startPageViewActivity(issue, Intent.FLAG_ACTIVITY_SINGLE_TOP, activity, parentActivity);
    }

    /**
     * The position is a pager position. In landscape the current page, that of the pager's span,
     * is mapped to the first page of its spread. In portrait it is used as a page index only when
     * the issue has an articles JSON. Otherwise the issue's current page is used.
     */
    private void showPage2(int position) {
        Page2 page = issue.getCurrentPage();

        if (isLandscape()) {
            int targetPage = PageSpreadMapper.getPageIndex(issue, page.getIndex());
            page = issue.getPages().get(targetPage);
        } else if (issue.hasArticlesJson()) {
            page = issue.getPages().get(position);
        }

        // Interstitial pages belong to no section, so the tabs are left as they are.
        if (!issue.isInterstitial(page)) {
            SectionIndex sectionInfo = SectionIndex.INSTANCE;
            int sectionPos = sectionInfo.indexOfEntry(issue, page.getId());
            String storyId = sectionInfo.getSectionForEntry(issue, page.getId());
            Log.d(TAG, " Page id : " + page.getId() + " Section pos : " + Integer.toString(sectionPos));
            // When the page maps to no section, the last selected section is kept. Only when that
            // is also -1 is no tab touched.
            if (sectionPos == -1) {
                sectionPos = sectionInfo.getSelectedIndex();
                Log.d(TAG, " Page id : " + page.getId() + " Selected group pos: " + Integer.toString(sectionPos));
            }
            if (sectionPos != -1) {
                // Raised around selectTab so the tab listener skips selectSection. Without it,
                // selecting the tab would jump the pager to the section's first page while the
                // reader is mid-section.
                sectionChanging = true;
                SectionCompletion completion = SectionCompletion.INSTANCE;
                // With incomplete sections and articles listed for the section, the position moves
                // to the first article by id. With no incomplete sections, the section and page
                // are stored and the position resets to the section's start. With incomplete
                // sections but no articles, only the tab changes.
                if (completion.hasIncompleteSections(page) && issue.getArticleModel() != null &&
                        issue.getArticleModel().findSectionArticles(storyId) != null) {
                    Article story = issue.getArticleModel().findSectionArticles(storyId).get(0);
                    PagePosition.INSTANCE.moveToNamed(story.getArticleId());
                } else if (!completion.hasIncompleteSections(page)) {
                    sectionInfo.setSelectedIndex(issue, sectionPos, page.getIndex());
                    PagePosition.INSTANCE.setPosition(sectionPos, 0);
                }
                sectionTabs.selectTab(sectionPos);
                sectionChanging = false;
            }
        } else {
            Log.d(TAG, "Interstitials page with id : " + page.getId());
        }
    }

    /**
     * Sets up a standard banner at the bottom centre of adContainer and loads it with a default
     * request. The ad unit id comes from settings, or this fixed fallback when that setting is
     * empty; the setting must not be null, since isEmpty is called on it.
     */
    private void initAdBanner() {
        AdsInitializer.initialize(this);
        AdBannerView adView = new AdBannerView(this);
        String adId;
        if (!SettingsHolder.INSTANCE.getSettings().getAdUnitId().isEmpty()) {
            adId = SettingsHolder.INSTANCE.getSettings().getAdUnitId();
        } else {
            adId = "ca-app-pub-3940256099942544/6300978111";
        }
        adView.setAdUnitId(adId);
        adView.setAdSize(BannerFormat.STANDARD);
        FrameLayout adContainer = (FrameLayout) findViewById(ViewIds.adContainer);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        adContainer.addView(adView, params);
        AdLoadRequest request = new AdLoadRequest.Builder().build();
        adView.loadAd(request);
    }

    private void showPageIndicator(ViewPager.OnPageChangeListener listener) {
        // In this branch the listener is handed to the indicator rather than added to the pager,
        // so its calls arrive through the indicator.
        pageIndicator.setViewPager(pager);
        pageIndicator.setOnPageChangeListener(listener);
        pageIndicator.setVisibility(View.VISIBLE);
    }

    private void setupPageIndicator(ViewPager.OnPageChangeListener listener) {
        // The indicator shows only when it is enabled and the model has more than one page for the
        // current orientation. In both branches the listener is attached once, either through the
        // indicator or directly on the pager.
        if (SettingsHolder.INSTANCE.getSettings().isPageIndicatorEnabled() &&
                digitalPages.getPageCount(isPortrait()) > 1) {
            showPageIndicator(listener);
        } else {
            if (pageIndicator!=null)
                pageIndicator.setVisibility(View.GONE);
            pager.addOnPageChangeListener(listener);
        }
    }

    /**
     * Links the two directions: a pager selection runs showPage2 to pick the tab, and a tab
     * selection runs selectSection to move the pager. The two flags stop each side from
     * re-triggering the other.
     */
    private void setupSectionTabs() {
        sectionTabs.setVisibility(View.VISIBLE);
        sectionTabs.addTabs(SectionIndex.INSTANCE.getSectionNames(issue));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageSelected(int position) {
                if (!ignoreTabSelection) {
                    showPage2(position);
                }
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // Cleared first so that this is the only listener reacting to tab selections.
        sectionTabs.clearOnTabSelectedListeners();
        sectionTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!sectionChanging) {
                    String label = (String) tab.getText();
                    // The flag is held only for the duration of the call, so it mutes the pager
                    // selections raised while selectSection moves the pager.
                    ignoreTabSelection = true;
                    selectSection(tab.getPosition());
                    ignoreTabSelection = false;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Resolves a tab index to the id of the section's first entry and then to a page index, and
     * stops when no page matches. For a non-digital issue in landscape, the index becomes a spread
     * index before it is used.
     */
    private void selectSection(int index) {
        SectionIndex sectionInfo = SectionIndex.INSTANCE;
        String sectionId = sectionInfo.getFirstEntryAt(issue, index);
        int position = findPageIndex(sectionId);

        if (position == -1) {
            return;
        }

        if (!issue.isDigital()) {
            if (!isPortrait()) {
                position = PageSpreadMapper.getSpreadIndex(issue, position);
            }
        }
        // findPageIndex has already found a page with this id, so the lookup by the same id
        // succeeds.
        Page2 page = issue.findPageById(sectionId);
        String storyId = sectionInfo.getSectionForEntry(issue, page.getId());
        SectionCompletion completion = SectionCompletion.INSTANCE;
        if (completion.hasIncompleteSections(page) && issue.getArticleModel() != null &&
                issue.getArticleModel().findSectionArticles(storyId) != null) {
            Article story = issue.getArticleModel().findSectionArticles(storyId).get(0);
            PagePosition.INSTANCE.moveToNamed(story.getArticleId());
        } else if (!completion.hasIncompleteSections(page)) {
            sectionInfo.setSelectedIndex(issue, index, position);
        }
        // Called before the move so that history records the page being left, not the section's
        // first page.
        onPageClosed();
        onPageScrolled(position);
    }

    private void openDrameRen() {
        // Clear-top with single-top finishes any activities above an existing overview instance
        // and reuses that instance.
        DrameRenActivity_.intentBuilder(this)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .issueId(issue.getBasePath())
                .parentActivity(parentAction)
                .start();
    }

    /**
     * A digital issue with a fixed landscape or portrait orientation opens the matching fixed
     * activity. Every other issue opens a both-orientations activity, the full or light one
     * depending on the full-reader setting. The issue's base path is passed as its id.
     */
    public static void startPageViewActivity(IssueModel issue, int flags, Activity activity, String parentActivity) {
        if  (issue.isDigital() && issue.getOrientation() == Orientation.LANDSCAPE) {
            NewCCILandscapePageViewActivity_.builder(activity).flags(flags)
                    .issueId(issue.getBasePath())
                    .parentActivity(parentActivity)
                    .start();
        } else if (issue.isDigital() && issue.getOrientation() == Orientation.PORTRAIT) {
            NewCCIPortraitPageViewActivity_.builder(activity).flags(flags)
                    .issueId(issue.getBasePath())
                    .parentActivity(parentActivity)
                    .start();
        } else if (SettingsHolder.INSTANCE.getSettings().isFullReaderEnabled()){
            NewCCIBothOrientationsPageViewActivity_.builder(activity).flags(flags)
                    .issueId(issue.getBasePath())
                    .parentActivity(parentActivity)
                    .start();
        } else {
            NewLightCCIBothOrientationsPageViewActivity_.builder(activity).flags(flags)
                    .issueId(issue.getBasePath())
                    .parentActivity(parentActivity)
                    .start();
        }
    }

    public static void startPageViewFromOverview(IssueModel issue, Activity activity, String parentActivity) {
        // Returning from the overview finishes anything above an existing page view and reuses it,
        // instead of stacking another.
        startPageViewActivity(issue, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, activity, parentActivity);
    }

    /**
     * Listens for the local "toggleMenuAction" broadcast and toggles the chrome only for digital
     * issues. It is registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver toggleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (issue.isDigital())
                toggleChrome();
        }
    };

    /**
     * If a bookmark with the current page's ref id is stored, the stored record is deleted and the
     * undo saves it back. Otherwise the page's bookmark is saved and the undo deletes it by ref
     * id. The info item is disabled only while this synchronous work runs.
     */
    @Override
    public void toggleBookmark() {
        infoMenuItem.setEnabled(false);
        final Bookmark bookmark = pagerAdapter.currentPageInfo();
        if (BookmarkHelper.hasBookmark(bookmarkStore, bookmark.getRefId())) {
            final Bookmark b2 = BookmarkHelper.getBookmark(bookmarkStore, bookmark.getRefId());
            BookmarkHelper.deleteBookmark(bookmarkStore, Objects.requireNonNull(b2));
            Snackbar.make(pager, getString(StringRes.bookmarkRemoved), BaseTransientBottomBar.LENGTH_SHORT).setTextColor(Color.BLUE).setAction(getString(StringRes.undoRemove), view -> addBookmarkAction(b2, view)).show();
        } else {
            BookmarkHelper.saveBookmarkData(bookmarkStore, bookmark);
            Snackbar.make(pager, getString(StringRes.bookmarkAdded), BaseTransientBottomBar.LENGTH_SHORT).setTextColor(Color.RED).setAction(getString(StringRes.undoAdd), view -> removeBookmarkAction(bookmark, view)).show();
        }
        infoMenuItem.setEnabled(true);
    }

    @Override
    public void onPageLoaded() {
        // The adapter's detachAll runs after each page load, as it does after each pager
        // selection.
        pagerAdapter.detachAll();
    }

    @Override
    protected void setupPageSource() {
        // The model and adapter must exist before setupPageIndicator, which reads the page count
        // from digitalPages.
        digitalPages = new InterstitialPageModel(issue);
        pagerAdapter = new PageFragmentAdapter(getSupportFragmentManager(), digitalPages, getPageController());
        pagerAdapter.setMode(getResources().getConfiguration().orientation);
        pager.setAdapter(pagerAdapter);
        // Keeps three spans on each side of the current one alive in the pager.
        pager.setOffscreenPageLimit(3);

        final Page2 currentPage = issue.getCurrentPage();
        if (currentPage!=null) {
            // The spread menu is enabled when the current page is a spread or fit-to-width is on.
            // This is skipped while there is no current page.
            boolean enableSpreadView = currentPage.isSpread() || fitToWidth;
            setMenuEnabled(enableSpreadView);
        }

        setupPageIndicator(new ViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int i) {
            }

            public void onPageSelected(int i) {
                if (ignorePageChange) {
                    return;
                }
                final Page2 currentPage = issue.getCurrentPage();
                if (currentPage!=null) {
                    boolean enableSpreadView = currentPage.isSpread() || fitToWidth;
                    setMenuEnabled(enableSpreadView);
                }
                // Records the page being left before the model updates for the new span.
                onPageClosed();
                // The transition reports whether the span set changed and, when there is one, the
                // position to show.
                InterstitialPageModel.PageTransition transition = digitalPages.onInterstitialScroll(i, pagerAdapter.getPageHeight(i), InterstitialPageModel.Orientation.horizontal, isPortrait());
                // Skipped when the issue's interstitial frequency is -1.
                if (issue.getInterstitialsFrequency() != -1) {
                    PagePoint position = digitalPages.getViewedInterstitialPosition(i, pagerAdapter.getPageHeight(i));
                    Page2 interstitial = digitalPages.getPendingPage();
                    if (SettingsHolder.INSTANCE.getSettings().isFullReaderEnabled())
                        getPageController().updatePage(interstitial, position, true, isPortrait());
                    // The info item stays enabled unless an interstitial is pending. In that case
                    // it is disabled and the scrubber moves to the interstitial's position.
                    infoMenuItem.setEnabled(true);
                    if (interstitial != null) {
                        infoMenuItem.setEnabled(false);
                        updateScrubberPosition(position.horizontal);
                    }
                }
                if (transition.changed) {
                    // A changed span set means the pager's items shifted, so onPageReset rebuilds
                    // them and puts the pager back on the current page.
                    onPageReset();
                }
                if (transition.position!=null) {
                    updateScrubberPosition(transition.position.horizontal);
                    // The vertical position goes to this class's onPageSelected(int), not to the
                    // listener's own method of the same name.
                    DigitalPageActivity.this.onPageSelected(transition.position.vertical);
                }
                pagerAdapter.detachAll();
                collapseSlidingPanel();
            }

            public void onPageScrolled(int i, float v, int i2) {
            }
        });
        // The pager does not save its own state, so its position is not restored from a saved
        // bundle.
        pager.setSaveEnabled(false);
        // The chrome shows at start only when the scrubber and action-bar flags are both set and
        // the viewer settings ask for it.
        if (scrubberShowing && actionBarShowing && SettingsHolder.INSTANCE.createViewerSettings(this, issue).showChromeOnStart()) {
            showChrome();
        }
        // The menu button and section tabs exist only for issues with an articles JSON. onDestroy
        // clears the tab listeners under the same condition.
        if (issue.hasArticlesJson()) {
            final FloatingActionButton fab = (FloatingActionButton) this.findViewById(ViewIds.menuFab);
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag string holds the menu state. The collapsed tag expands the menu. Any
                    // other value, including no tag yet, collapses it through resetFab.
                    if (getString(StringRes.fabCollapsedTag).equals(fab.getTag())) {
                        fab.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.menuFabExpanded));
                        fab.setTag(getString(StringRes.fabExpandedTag));
                        updateFabVisibility(false);
                        showActionBar();
                    } else {
                        resetFab(fab);
                        collapseActionBar();
                    }
                }
            });
            // The sub-buttons are hidden at start only when the button already carries the
            // collapsed tag; otherwise they keep the visibility the layout gives them.
            if (getString(StringRes.fabCollapsedTag).equals(fab.getTag())) {
                updateFabVisibility(true);
            }
            setupFabListeners();
            setupSectionTabs();
        }

        if (SettingsHolder.INSTANCE.getSettings().isAdBannerEnabled()) {
            initAdBanner();
        }
    }

    @Override
    public InterstitialPageModel getDigitalPageView() {
        return digitalPages;
    }

    @Override
    public void setFullScreen(boolean enable) {
        // Only the info menu item's visibility follows the full-screen state.
        infoMenuItem.setVisible(enable);
    }

    @Override
    protected PageRenderer createPageView() {
        // Digital issues get the presenter and all others the thumbnail strip. Both share the page
        // controller.
        if (issue.isDigital()) {
            return new DigitalPagePresenter(issue, this, getPageController());
        }
        return new ThumbnailStripView(issue, this, getPageController());
    }

    @Override
    public void onPageSelected(int verticalPosition) {
        // Forwards the position only when the model's source issue is digital and pageView exists.
        if (digitalPages.getSource().isDigital()) {
            if (pageView != null) {
                pageView.selectPage(verticalPosition);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // Keeps a store that was already set, and creates one only when none exists.
        if (bookmarkStore == null) {
            bookmarkStore = new BookmarkRepository(getContext());
        }
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(toggleReceiver, new IntentFilter("toggleMenuAction"));
    }

    /**
     * Called when the activity is about to be destroyed
     */
    @Override
    protected void onDestroy() {
        // The receiver is unregistered and the pager and tab listeners are cleared, so those views
        // no longer call back into this activity once it is destroyed.
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(toggleReceiver);
        ErrorReporter.INSTANCE.onActivityDestroyed(this);
        if (pageIndicator != null)
            pageIndicator.setOnPageChangeListener(null);
        pager.clearOnPageChangeListeners();
        // The tabs are wired only for issues with an articles JSON, so they are cleared only then.
        if (issue.hasArticlesJson()) {
            sectionTabs.clearOnTabSelectedListeners();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The window stops taking touches, and the sliding panel drops queued input and is
        // disabled, so no gesture reaches the pages while pausing. The custom view is then closed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if (slidingPanel != null) {
            // cancelPendingInputEvents exists only from API level 19 onward.
            if (Build.VERSION.SDK_INT >= 19) {
                slidingPanel.cancelPendingInputEvents();
            }
            slidingPanel.setEnabled(false);
        }
        chromeClient.onHideCustomView();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        bundle.putBoolean("mIsActionbarShowing", getSupportActionBar().isShowing());
        if (slidingPanel != null) {
            // The scrubber counts as showing when the panel is anchored or expanded, and as hidden
            // in any other state.
            bundle.putBoolean("mIsScrubberShowing",
                    slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED
                    || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The reporter hears of start after super and of stop before super, so it only sees the
        // activity while it is started.
        ErrorReporter.INSTANCE.onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        ErrorReporter.INSTANCE.onActivityStopped(this);
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ErrorReporter.INSTANCE.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void beginPageChange() {
    }

    @Override
    protected void endPageChange() {
    }

    @Override
    public void onPageScrolled(int pageIndex) {
        // The point's horizontal value is the pager's span index. The pager moves only when that
        // differs from the current item, and ignorePageChange is held so the listener does not run
        // its side effects a second time.
        PagePoint position = digitalPages.findPosition(pageIndex, isPortrait());
        if (position.horizontal != pager.getCurrentItem()) {
            ignorePageChange = true;
            pager.setCurrentItem(position.horizontal);
            ignorePageChange = false;
            updateScrubberPosition(digitalPages.toSpanLocalIndex(position.horizontal));
        }
        // This runs even when the span is unchanged, so a move within the same span still scrolls
        // to the page.
        pagerAdapter.applyPendingScroll(position);
    }

    @Override
    public void onPageReset() {
        // The spans are rebuilt as an interstitial span comes or goes, and the pager is put back on
        // the current page's span. A page selection this fires is muted so the listener does not
        // run again.
        ignorePageChange = true;
        // The adapter is refreshed first, so the pager knows the new span count before the item is
        // set; the jump then happens without animation.
        pagerAdapter.notifyDataSetChanged();
        pager.setCurrentItem(digitalPages.findPosition(issue.getCurrentPage().getIndex(), isPortrait()).horizontal, false);
        ignorePageChange = false;
    }

    @Override
    public void onPageClosed() {
        // Records the current page in the shared page history. The share item shows only once that
        // history holds an entry.
        PageHistory history = ((IssueManager) IssueManager
                .getInstance())
                .getPageViewManager();
        history.recordCurrentPage();
        if (shareMenuItem != null) // the menu is made after the first onResume selects the page
            shareMenuItem.setVisible(history.hasHistory());
    }

    @Override
    public String createCropImagePath() {
        // Writes the current page bitmap as a PNG under a fixed name in the cache's images
        // directory, so each snapshot replaces the last. The result is a file URI string, or null
        // when writing fails.
        Bitmap bitmap = pagerAdapter.getPageBitmap();
        File outputDir = CacheManager.getInstance().getEntryFile("images");
        try {
            outputDir.mkdirs();
            File imageFile = new File(outputDir, "snapshot_image.png");
            FileOutputStream os = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
            return "file://" + imageFile.getAbsolutePath();
        } catch (IOException e) {
            Log.d(TAG, "IOException while trying to write file for sharing: " + e.getMessage());
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back first closes a full-screen custom view, and only otherwise leaves the activity.
        if (customViewShowing) {
            chromeClient.onHideCustomView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void showPage(int position) {
        // The model may return several points for one page; the adapter scrolls to each in turn.
        for (PagePoint point : digitalPages.getPagePositions(position, isPortrait())) {
            pagerAdapter.scrollTo(point);
        }
    }

    @Override
    protected void logEvent(final CCIEventContext context, final CCIEventAction action) {
        Page2 page = issue.getCurrentPage();
        PageInfo pageInfo;
        // Without a current page, the event still carries a PageInfo made of blank strings.
        if (page !=null) {
            pageInfo =
                    new PageInfo(page.getSectionName(),
                            issue.getDisplayName(), page.getId(), page.getPageName(), page.getFileName());
        } else {
            pageInfo = new PageInfo("", "", "", "", "");
        }
        final Context cachedContext = getContext();
        // The event has the value -1, and the issue's base path fills both of the last two session
        // fields. It goes to history only when history is enabled, and is then passed to Notifier.
        PageEvent test = new PageEvent(context, action,
                pageInfo.page, -1F,
                AppInfoFactory.create(cachedContext),
                new AnalyticsSession(
                        issue.getDisplayName(),
                        issue.getIssueName(),
                        issue.getZone(),
                        issue.getEdition(),
                        issue.getIssueDateString(),
                        issue.getIndexer().getId(),
                        issue.getBasePath(),
                        issue.getBasePath()),
                pageInfo);
        if (SettingsHolder.INSTANCE.getSettings().isHistoryEnabled())
            HistoryStore.getInstance().record(test, new PageJsonConverter());
        Notifier.notifyIssueResult(test);
    }

    protected void trackEvent(IssueModel issue, final CCIEventContext context, final CCIEventAction action) {
        // Same session fields as logEvent, but labelled with the issue name and carrying no
        // PageInfo. It is sent through Notifier.notifyError.
        PlainTimedEvent test = new PlainTimedEvent(context, action,
                issue.getIssueName(),
                -1F,
                AppInfoFactory.create(getBaseContext()),
                new AnalyticsSession(
                        issue.getDisplayName(),
                        issue.getIssueName(),
                        issue.getZone(),
                        issue.getEdition(),
                        issue.getIssueDateString(),
                        issue.getIndexer().getId(),
                        issue.getBasePath(),
                        issue.getBasePath()));
        Notifier.notifyError(test);
    }
}
