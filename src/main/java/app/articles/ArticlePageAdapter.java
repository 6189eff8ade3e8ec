/*
 * Builds one ViewPager page per article: a scroll view around a vertical stack of a headline web
 * view, optional media controls (an image pager with tabs, or a media web view), a body web view,
 * and a centered progress bar. Each live position has a PageHolder in pageHolders from
 * instantiateItem until destroyItem, which lets loading, reloads and fullscreen handling find that
 * page's views by index. Content comes from the article's online URL when AccessChecker allows it,
 * otherwise from cached local files. onPageScrolled moves the media controls into a black
 * fullscreen container and onPageSelected moves them back, while the scrolling flag reaches
 * SwipeAwareScrollView through isScrolling.
 */
package app.articles;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.res.Configuration;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.viewpager.widget.PagerAdapter;

import com.valtalia.enews.activities.narticleview.FontSizeManager;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

import analytics.AnalyticsSession;
import analytics.ArticleEvent;
import analytics.ArticleJsonConverter;
import analytics.CCIEventAction;
import analytics.CCIEventContext;
import analytics.HistoryStore;
import analytics.PageInfo;
import app.images.PageViewTracker;
import app.issue.Article;
import app.issue.ArticleInfo;
import app.issue.IssueModel;
import app.notifier.Notifier;
import app.settings.SettingsHolder;
import app.storage.CacheManager;
import fullscreen.FullScreenManager;
import fullscreen.FullScreenPageListener;
import fullscreen.MediaControlLayout;
import fullscreen.MediaDisplayFlags;
import resources.LayoutIds;
import app.util.AccessChecker;
import app.util.AppInfoFactory;
import app.display.DisplayUtils;
import app.util.PathUtils;

/**
 * Adapter used in article pages
 *
 */

public class ArticlePageAdapter extends PagerAdapter implements FullScreenPageListener {

    private final Activity activity;

    private final IssueModel issueData;

    /**
     * Keyed by pager position. Only positions between instantiateItem and destroyItem have an
     * entry, so lookups for pages that are not built return null.
     */
    private final SparseArray<PageHolder> pageHolders = new SparseArray<>();

    /**
     * Set while a page's widget is operated and cleared by any scroll change of a page's scroll
     * view.
     */
    private boolean scrolling = false;

    public ArticlePageAdapter(final IssueModel issueData, final Activity activity) {
        this.issueData = issueData;
        this.activity = activity;
    }

    /**
     * Creates a {@link WebView} in given position.
     *
     * @param position position {@link WebView} is created
     *
     * @return created {@link WebView}
     */
    private ArticleWebView createTextWebView(final int position) {
        // 15 dp converted to pixels for the current screen density, used as left and right padding
        // only.
        final int padding = DisplayUtils.dpToPx(activity.getResources().getDisplayMetrics(), 15);
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final ArticleWebView webView = new ArticleWebView(activity);
        webView.setLayoutParams(layoutParams);
        webView.getSettings().setJavaScriptEnabled(true); // enabled javascript in views
        webView.getSettings().setAllowFileAccess(true);
        // Each client carries the page position; loadArticlePages may later replace the body
        // view's client.
        webView.setWebViewClient(new ArticleWebViewClient(issueData, position));
        webView.setPadding(padding, 0, padding, 0);
        return webView;
    }



    /**
     * Uses the same padding and client as the text views, but leaves JavaScript off.
     * loadArticlePages turns it on for the local-file path, and instantiateItem exposes a JsBridge
     * to it under the name "app".
     */
    private DoubleTapView createMediaWebView(final int position) {
        final int padding = DisplayUtils.dpToPx(activity.getResources().getDisplayMetrics(), 15);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final DoubleTapView webView = new DoubleTapView(activity);
        webView.setWebViewClient(new ArticleWebViewClient(issueData, position));
        webView.getSettings().setAllowFileAccess(true);
        webView.setLayoutParams(layoutParams);
        webView.setPadding(padding, 0, padding, 0);
        return webView;
    }

    /**
     * Pages that are not built have no holder, so nothing happens for them.
     */
    private void hidePageProgress(final int position) {
        final PageHolder pageHolder = pageHolders.get(position);
        if (pageHolder != null) {
            pageHolder.getProgressBar().setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Creates a scrollable container for fullscreen article images.
     *
     * @return ScrollView created object
     */
    private ScrollView createScrollContainer() {
        // Serves as the fullscreen container when a page shows images: black, sized to its content
        // and centered.
        ScrollView scrollView = new ScrollView(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        scrollView.setLayoutParams(layoutParams);
        scrollView.setBackgroundColor(activity.getResources().getColor(android.R.color.black));
        return scrollView;
    }

    /**
     * Creates a container for article media objects.
     *
     * @return LinearLayout created object
     */
    private LinearLayout createLinearContainer() {
        // Serves as the fullscreen container when a page shows video: fills the screen and centers
        // its vertically stacked children on black.
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setBackgroundColor(activity.getResources().getColor(android.R.color.black));
        return linearLayout;
    }

    /**
     * The flags come from two facts only: whether the article has a graphic and whether its photo
     * list is non-empty.
     */
    private MediaDisplayFlags getPageFlags(final int articleIndex) {
        final Article article = issueData.getArticleModel().getArticle(articleIndex);
        return new MediaDisplayFlags(article.getGraphic() != null, !article.getPhotos().isEmpty());
    }

    /**
     * Same flags, computed from an article the caller already holds.
     */
    private MediaDisplayFlags getArticleFlags(Article article) {
        return new MediaDisplayFlags(article.getGraphic() != null, !article.getPhotos().isEmpty());
    }

    /**
     * Fills a built page's web views; it does nothing when there is no holder at this index.
     */
    private void loadArticlePages(final int pageIndex) {
        final PageHolder pageHolder = pageHolders.get(pageIndex);
        if (pageHolder != null) {
            final Article article = issueData.getArticleModel().getArticle(pageIndex);

            // Key 1 is the body view, the lower web view in the page stack.
            ArticleWebView textWebViewToAccess = pageHolder.getWebViews().get(1);

            ArticleInfo articleInfo = issueData.findArticleOrNull(article.getArticleId());
            // Online path: the body view loads the article's online URL and gets a client that
            // hides the progress bar when loading finishes. The headline view and the media stay
            // empty.
            if (articleInfo != null && AccessChecker.isAccessible(articleInfo.getOnlineUrl())) {
                textWebViewToAccess.loadUrl(articleInfo.getOnlineUrl());
                textWebViewToAccess.setWebViewClient(new ArticleWebViewClient(issueData, pageIndex) {
                    @Override
                    public void onPageFinished(final WebView view, final String url) {
                        pageHolder.getProgressBar().setVisibility(View.INVISIBLE);
                    }
                });
            } else {
                // Local path: every web view gets the saved font zoom before any content loads.
                ArticleWebView textWebView = pageHolder.getWebViews().get(0);
                DoubleTapView mediaWebView = pageHolder.getMediaWebView();
                textWebView.getSettings().setTextZoom(FontSizeManager.INSTANCE.readFontSize());
                textWebViewToAccess.getSettings().setTextZoom(FontSizeManager.INSTANCE.readFontSize());
                if (mediaWebView != null) {
                    mediaWebView.getSettings().setTextZoom(FontSizeManager.INSTANCE.readFontSize());
                    mediaWebView.getSettings().setJavaScriptEnabled(true); // enabled javascript in views
                }
                final Article currentArticle = issueData.getArticleModel().getArticle(pageIndex);
                // Force retrieving and preparation of article files
                if (currentArticle.isComplete()) {
                    // An incomplete article loads nothing and leaves the progress bar showing
                    // until a later reload. A complete one hides the bar at once, because its
                    // content comes from local files.
                    hidePageProgress(pageIndex);
                    currentArticle.loadHtml();
                    // A graphic download starts only when the graphic has no caption resource and
                    // no download task exists, so repeated reloads do not start a second download.
                    if (currentArticle.getGraphic() != null && currentArticle.getGraphic().getCaptionResource() == null) {
                        currentArticle.getGraphic().setDownloading(true);
                        currentArticle.updateGraphicPath();
                        if (currentArticle.getGraphic().getDownloadTask() == null) {
                            currentArticle.getGraphic().startDownload();
                        }
                    }

                    // Everything below depends on prepareFiles returning true; on false the web
                    // views stay empty.
                    if (currentArticle.prepareFiles()) {
                        currentArticle.prepareCaptions();
                        // Check Headline folder map for html file
                        if (currentArticle.getHeaderResource() != null) { // If folder map exists

                            textWebView.loadUrl("file://" + CacheManager.getInstance().resolvePath(currentArticle.getHeaderResourcePath()));
                        } else if (!PathUtils.isBlank(currentArticle.getHeadlineFile())) {
                            // otherwise open html
                            textWebView.loadUrl("file://" + CacheManager.getInstance().resolvePath(currentArticle.getHeadlineFile()));
                        }
                        // Image pages rebuild their photo adapter, set up the controls and show
                        // the tabs if present; video pages load the graphic's caption resource
                        // into the media web view.
                        MediaDisplayFlags pageFlags = getPageFlags(pageIndex);
                        if (pageFlags.showImageView) {
                            ((PageAdapter) pageHolder.getMediaPager().getAdapter()).refreshAll();
                            pageHolder.getMediaControls().setupMediaControlViews(activity);
                            if (pageHolder.getTabLayout() != null) {
                                pageHolder.getTabLayout().setVisibility(View.VISIBLE);
                            }
                        } else if (pageFlags.showVideoView && mediaWebView != null) {
                            mediaWebView.loadUrl("file://" + CacheManager.getInstance().resolvePath(currentArticle.getGraphic().getCaptionResource()));
                        }


                        // Check Body folder map for html file
                        if (currentArticle.getBodyResource() != null) {
                            // The body uses the same order of preference as the headline: the
                            // resource path first, then a non-blank body file.
                            textWebViewToAccess.loadUrl("file://" + CacheManager.getInstance().resolvePath(currentArticle.getBodyResourcePath()));
                        } else if (!PathUtils.isBlank(currentArticle.getBodyFile())) {
                            textWebViewToAccess.loadUrl("file://" + CacheManager.getInstance().resolvePath(currentArticle.getBodyFile()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Stacks the page in order: headline view, then media controls and optional tabs, then body
     * view. The controls therefore sit at child index 1, which onPageSelected relies on when it
     * puts them back. The outer frame lays the progress bar over the stack.
     */
    private FrameLayout buildPageLayout(final int pageIndex, final PageHolder pageHolder) {
        ArticleWebView textWebView = pageHolder.getWebViews().get(0);
        ArticleWebView webView = pageHolder.getWebViews().get(1);
        final FrameLayout layout = new FrameLayout(activity);

        final LinearLayout pageLayout = new LinearLayout(activity);
        pageLayout.setOrientation(LinearLayout.VERTICAL);
        pageLayout.addView(textWebView);

        final MediaDisplayFlags pageFlags = getPageFlags(pageIndex);
        // Media is built only when the article is not reachable online. Otherwise the holder's
        // media pager, controls and tab layout stay null and the page shows just the two web
        // views.
        if (pageFlags.showAny) {
            PageSwipeViewPager mediaPager = new PageSwipeViewPager(activity);
            DoubleTapView mediaWebView = pageHolder.getMediaWebView();
            Article article = issueData.getArticleModel().getArticle(pageIndex);

            Article articleToLoad = issueData.getArticleModel().getArticle(pageIndex);
            ArticleInfo articleInfo = issueData.findArticleOrNull(articleToLoad.getArticleId());
            if (articleInfo == null || !AccessChecker.isAccessible(articleInfo.getOnlineUrl())) {
                if (pageFlags.showImageView) {
                    // The pager and its adapter are configured only for images; for video, the
                    // unconfigured pager is still handed to MediaControlLayout.
                    mediaPager.setup(pageIndex, 0.0f, this, activity);
                    PageAdapter mediaPagerAdapter;
                    mediaPagerAdapter = new PageAdapter(new WeakReference<Activity>(activity), issueData.getBasePath(), this, article.getPhotos(), pageIndex);
                    mediaPager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    mediaPager.setAdapter(mediaPagerAdapter);
                    pageHolder.setMediaPager(mediaPager);
                } else if (pageFlags.showVideoView) {
                    mediaWebView.setup(pageIndex, article.getGraphic().getAspectRatio(), this, activity);
                }
                final MediaControlLayout mediaControls = new MediaControlLayout(activity, pageFlags, mediaPager, mediaWebView);
                pageLayout.addView(mediaControls);
                if (pageFlags.showImageView) {
                    // Tabs appear only with more than one photo page: three photos add a tab strip
                    // under the controls, one photo adds none.
                    if (mediaPager.getAdapter().getCount() > 1) {
                        LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tabLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        TabLayout tabLayout = (TabLayout) activity.getLayoutInflater().inflate(LayoutIds.TAB_LAYOUT, null);
                        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
                        tabLayout.setupWithViewPager(mediaPager);
                        pageHolder.setTabLayout(tabLayout);
                        pageLayout.addView(tabLayout, tabLayoutParams);
                    }
                }
                pageHolder.setMediaControls(mediaControls);
            }
        }

        pageLayout.addView(webView);
        pageHolder.setPageContainer(pageLayout);
        layout.addView(pageLayout);

        // A 50 by 50 dp spinner centered over the page, hidden once content has loaded.
        final ProgressBar progressBar = (ProgressBar) activity.getLayoutInflater().inflate(LayoutIds.PROGRESS_BAR, null);
        final FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(activity.getResources().getDisplayMetrics(), 50), DisplayUtils.dpToPx(activity.getResources().getDisplayMetrics(), 50));
        progressBarParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressBarParams);
        pageHolder.setProgressBar(progressBar);
        layout.addView(progressBar);
        return layout;
    }

    /**
     * Gives the media pager a fresh adapter over the article's photos while keeping it on the same
     * item. Clearing the adapter first makes the pager drop its current page views. If the new
     * adapter has fewer items, ViewPager clamps the restored index to its last item.
     */
    private void refreshMediaAdapter(final PageHolder pageHolder, final Article article, final int pageIndex, final boolean transferPosition) {
        final int position = pageHolder.getMediaPager().getCurrentItem();
        PageAdapter mediaPagerAdapter;

        mediaPagerAdapter = new PageAdapter(new WeakReference<>(activity), issueData.getBasePath(), this, article.getPhotos(), pageIndex);
        pageHolder.getMediaPager().setAdapter(null);
        pageHolder.getMediaPager().setAdapter(mediaPagerAdapter);
        pageHolder.getMediaPager().setCurrentItem(position);
    }

    /**
     * Builds the same kind of article event as the list adapter does, with "0" as the final
     * argument. Only the history record depends on the analytics setting; the notifier receives
     * the event in every case.
     */
    private void sendArticleEvent(Article article, CCIEventAction actionSource, float eventState) {
        ArticleInfo articleInfo = issueData.findArticleById(article.getArticleId());

        ArticleEvent articleEvent = new ArticleEvent(CCIEventContext.CCIEventContextEmbedKitArticleView,
                actionSource,
                article.getHeadline(),
                eventState,
                AppInfoFactory.create(activity.getBaseContext()),
                new AnalyticsSession(
                        issueData.getDisplayName(),
                        issueData.getIssueName(),
                        issueData.getZone(),
                        issueData.getEdition(),
                        issueData.getIssueDateString(),
                        issueData.getIndexer().getId(),
                        issueData.getBasePath(),
                        issueData.getBasePath()
                ),
                new PageInfo("","","", "", ""),
                article.getHeadline(),
                article.getArticleId(),
                articleInfo != null ? articleInfo.getOnlineUrl() : "",
                articleInfo != null ? articleInfo.getName() : "",
                articleInfo != null ? articleInfo.getByline() : "",
                "0");
        if (SettingsHolder.INSTANCE.getSettings().isAnalyticsEnabled()) {
            HistoryStore.getInstance().record(articleEvent, new ArticleJsonConverter());
        }
        Notifier.notifyIssueComplete(articleEvent);
    }

    /**
     * Sizes the media controls for the fullscreen container. For video in portrait the controls
     * take the full width and a height from computeHeight; in landscape they take the full height
     * and a width from computeWidth. Images are centered and wrap along the shorter side. Other
     * articles keep their parameters.
     */
    private void applyPageLayoutParams(final View view, Article currentArticle) {
        final MediaDisplayFlags articleFlags = getArticleFlags(currentArticle);
        if (articleFlags.showVideoView) {
            LinearLayout.LayoutParams params;
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, computeHeight(currentArticle));
            } else {
                params = new LinearLayout.LayoutParams(computeWidth(currentArticle), ViewGroup.LayoutParams.MATCH_PARENT);
            }
            params.gravity = Gravity.CENTER;
            view.setLayoutParams(params);
        } else if (articleFlags.showImageView) {
            RelativeLayout.LayoutParams params;
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(params);
        }
    }

    /**
     * Sizes the controls for their return to the page's vertical stack: video takes the full width
     * and the computed height, images take the full width and wrap their height, and anything else
     * keeps its current parameters.
     */
    private void applyPageParams(final View view, Article currentArticle) {
        LinearLayout.LayoutParams params = null;
        final MediaDisplayFlags articleFlags = getArticleFlags(currentArticle);
        if (articleFlags.showVideoView) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, computeHeight(currentArticle));
        } else if (articleFlags.showImageView) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (params != null) {
            view.setLayoutParams(params);
        }
    }

    private int computeHeight(Article currentArticle) {
        // Display width divided by aspect ratio, truncated. For example, 1920 with ratio 1.6
        // gives 1200.
        return (int) (DisplayUtils.getDisplayWidth(activity.getWindowManager().getDefaultDisplay()) / currentArticle.getGraphic().getAspectRatio());
    }

    private int computeWidth(Article currentArticle) {
        // Display height multiplied by aspect ratio, truncated. For example, 1080 with ratio 1.5
        // gives 1620.
        return (int) (DisplayUtils.getDisplayHeight(activity.getWindowManager().getDefaultDisplay()) * currentArticle.getGraphic().getAspectRatio());
    }

    /**
     * An index at or past the article count only reports the screen "NOART". Otherwise the holder
     * is found by the current article's page number, not by pageIndex, and the body view's client
     * is released. A page number of -1 or a page that is not built does nothing.
     */
    public void pauseCurrentPage(final int pageIndex) {
        if (pageIndex >= issueData.getArticles().size()) {
            PageViewTracker.INSTANCE.trackScreen("NOART");
        } else {
            if (issueData.getCurrentArticle().getPageNumber() != -1
                    && pageHolders.get(issueData.getCurrentArticle().getPageNumber()) != null) {
                final ArticleWebView webView = pageHolders.get(issueData.getCurrentArticle().getPageNumber()).getWebViews().get(1);
                webView.releaseClient();
            }
        }
    }

    public void reloadAllPages() {
        // Walks the keys of the live holders, so only pages that are built get reloaded.
        for (int i = 0; i < pageHolders.size(); i++) {
            loadArticlePages(pageHolders.keyAt(i));
        }
    }

    public void reloadPage(final int index) {
        if (pageHolders.get(index) != null) {
            loadArticlePages(index);
        }
    }

    @Override
    public void setScrolling(final boolean scrolling) {
        this.scrolling = scrolling;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // Without a holder nothing is removed, not even the view. With one, both web views are
        // destroyed, the media view is reset and destroyed, and then the scroll view and the
        // holder are removed.
        final PageHolder pageHolder = pageHolders.get(position);
        if (pageHolder != null) {
            // The object is the SwipeAwareScrollView that instantiateItem returned.
            final ScrollView myScroll = (ScrollView) object;
            ArticleWebView textWebView = pageHolder.getWebViews().get(0);
            ArticleWebView webView = pageHolder.getWebViews().get(1);
            DoubleTapView mediaWebView = pageHolder.getMediaWebView();
            textWebView.destroy();
            webView.destroy();
            if (mediaWebView != null) {
                mediaWebView.reset();
                mediaWebView.destroy();
            }

            container.removeView(myScroll);
            pageHolders.remove(position);
        }
    }

    @Override
    public void onPageSelected(final int pageIndex) {
        // Moves the media controls back from fullscreen into the page; a holder must exist at
        // pageIndex. It acts only when the holder has a media container, which onPageScrolled
        // sets.
        final PageHolder pageHolder = pageHolders.get(pageIndex);
        final Article article = issueData.getArticleModel().getArticle(pageIndex);
        final ViewGroup mediaControls = pageHolder.getMediaControls();
        final ViewGroup mediaContainer = pageHolder.getMediaContainer();
        if (mediaContainer != null) {
            final ViewGroup controlParent = (ViewGroup) mediaControls.getParent();
            if (controlParent != null) {
                // The parent's layout transition is detached during the removal so the controls
                // leave without animating, then it is restored.
                final LayoutTransition layoutTransition = controlParent.getLayoutTransition();
                controlParent.setLayoutTransition(null);
                controlParent.removeView(mediaControls);
                controlParent.setLayoutTransition(layoutTransition);
            }
            final FullScreenManager fullScreenManager = FullScreenManager.INSTANCE;
            fullScreenManager.removeFullScreen(mediaContainer);
            MediaDisplayFlags pageFlags = getPageFlags(pageIndex);
            if (pageFlags.showImageView && pageHolder.getMediaPager() != null) {
                // Rebuilding the photo adapter lets the pager lay its pages out again at page
                // size.
                refreshMediaAdapter(pageHolder, article, pageIndex, false);
            }
            final LinearLayout pageContainer = pageHolder.getPageContainer();
            if (pageContainer != null) {
                applyPageParams(mediaControls, article);
                // Index 1 puts the controls back directly after the headline view, where
                // buildPageLayout placed them.
                pageContainer.addView(mediaControls, 1);
            }
        }
    }

    @Override
    public void onFullScreenShown(final View container, final int position) {
        // Detaches the given view from its parent, if it has one, so it can be added elsewhere.
        final ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) {
            parent.removeView(container);
        }
    }

    @Override
    public int getCount() {
        // One page per article in the model.
        return issueData.getArticleModel().getArticles().size();
    }

    @SuppressWarnings("all")
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Two text web views: key 0 is the headline and key 1 the body, which is how every other
        // method reads them.
        ArticleWebView textWebView = createTextWebView(position);
        ArticleWebView webView = createTextWebView(position);
        DoubleTapView mediaWebView = createMediaWebView(position);
        mediaWebView.addJavascriptInterface(new JsBridge(this), "app");

        final SparseArray<ArticleWebView> webViews = new SparseArray<>(4);

        webViews.put(0, textWebView);
        webViews.put(1, webView);

        final PageHolder pageHolder = new PageHolder();
        pageHolder.setWebViews(webViews);
        pageHolder.setMediaWebView(mediaWebView);

        // The holder must already contain the web views, because buildPageLayout reads them and
        // then fills in the media pager, controls, tabs and progress bar.
        FrameLayout pageLayout = buildPageLayout(position, pageHolder);

        // Registered before loading, because loadArticlePages looks the holder up by position and
        // does nothing without it.
        pageHolders.put(position, pageHolder);

        loadArticlePages(position);

        final SwipeAwareScrollView scrollView = new SwipeAwareScrollView(activity);

        // The scroll view calls isScrolling on this adapter when it decides whether to intercept a
        // move.
        scrollView.setPageComponentContainer(this);
        scrollView.setMediStatusController(this);
        scrollView.addView(pageLayout);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Any scroll of the page clears the flag that onWidgetOperationChanged sets.
                setScrolling(false);
            }
        });
        container.addView(scrollView);
        // The scroll view is the pager's key object: isViewFromObject compares by identity and
        // destroyItem casts it back.
        return scrollView;
    }

    /**
     * Holds one page's views between instantiateItem and destroyItem; a non-null mediaContainer
     * means the page's media is in fullscreen.
     */
    private class PageHolder {
        private ViewGroup mediaContainer;
        private PageSwipeViewPager mediaPager;
        private MediaControlLayout mediaControls;
        private LinearLayout pageContainer;
        private ProgressBar progressBar;
        /**
         * Replaced in instantiateItem by the map with keys 0 and 1.
         */
        private SparseArray<ArticleWebView> webViews = new SparseArray<>(3);
        private DoubleTapView mediaWebView;
        private TabLayout tabLayout;

        public ViewGroup getMediaContainer() {
            return mediaContainer;
        }

        public PageSwipeViewPager getMediaPager() {
            return mediaPager;
        }

        public TabLayout getTabLayout() {
            return tabLayout;
        }

        public MediaControlLayout getMediaControls() {
            return mediaControls;
        }

        public LinearLayout getPageContainer() {
            return pageContainer;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public SparseArray<ArticleWebView> getWebViews() {
            return webViews;
        }

        public DoubleTapView getMediaWebView() {
            return mediaWebView;
        }

        public void setMediaContainer(ViewGroup mediaContainer) {
            this.mediaContainer = mediaContainer;
        }

        public void setTabLayout(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        public void setMediaPager(PageSwipeViewPager mediaPager) {
            this.mediaPager = mediaPager;
        }

        public void setMediaControls(MediaControlLayout mediaControls) {
            this.mediaControls = mediaControls;
        }

        public void setPageContainer(LinearLayout pageContainer) {
            this.pageContainer = pageContainer;
        }

        public void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void setWebViews(SparseArray<ArticleWebView> webViews) {
            this.webViews = webViews;
        }

        public void setMediaWebView(DoubleTapView mediaWebView) {
            this.mediaWebView = mediaWebView;
        }
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * While the page's widget is operated (JsBridge), the page keeps its touch moves.
     */
    @Override
    public void onWidgetOperationChanged(final boolean operating) {
        setScrolling(operating);
    }

    @Override
    public void onPageScrolled(final int pageIndex) {
        final PageHolder pageHolder = pageHolders.get(pageIndex);
        final MediaDisplayFlags pageFlags = getPageFlags(pageIndex);
        if (pageHolder != null) {
            final FrameLayout mediaControls = pageHolder.getMediaControls();
            ViewGroup container = null;
            if (pageFlags.showVideoView) {
                container = createLinearContainer();
            } else if (pageFlags.showImageView) {
                container = createScrollContainer();
            }
            if (container != null) {
                final FullScreenManager fullScreenManager = FullScreenManager.INSTANCE;
                fullScreenManager.addOverlay(activity);
                // The controls are detached from the page first, because a view can have only one
                // parent.
                final ViewGroup controlParent = (ViewGroup) mediaControls.getParent();
                if (controlParent != null) {
                    controlParent.removeView(mediaControls);
                }
                Article article = issueData.getArticleModel().getArticle(pageIndex);
                applyPageLayoutParams(mediaControls, article);
                container.addView(mediaControls);
                fullScreenManager.showFullScreen(container, pageIndex);
                if (pageFlags.showImageView && pageHolder.getMediaPager() != null && pageHolder.getMediaPager().getAdapter() != null) {
                    refreshMediaAdapter(pageHolder, article, pageIndex, true);
                }

                // Storing the container is what tells onPageSelected to bring the controls back.
                pageHolder.setMediaContainer(container);
                // The event names the issue's current article, which can differ from the article
                // at pageIndex; the state is -1.
                Article currentArticle = issueData.getArticleModel().findArticle(issueData.getCurrentArticle().getArticleId());
                sendArticleEvent(currentArticle, CCIEventAction.CCIEventActionEmbedKitArticleOpenFullscreenMediaGallery, -1.0F);
            }
        }
    }
}
