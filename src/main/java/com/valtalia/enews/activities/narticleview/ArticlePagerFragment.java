package com.valtalia.enews.activities.narticleview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import analytics.AnalyticsSession;
import analytics.AnalyticsTracker;
import analytics.AnalyticsUser;
import analytics.ArticleEvent;
import analytics.ArticleJsonConverter;
import analytics.CCIEventAction;
import analytics.CCIEventContext;
import app.articles.ArticlePageAdapter;
import app.articles.ArticleSelectionListener;
import bookmark.Bookmark;
import app.bookmark3.BookmarkHelper;
import app.bookmark3.BookmarkListener;
import bookmark.repo.BookmarkRepository;
import com.valtalia.enews.activities.narticleview.rsv.RangeSliderView;
import com.valtalia.enews.activities.pageview.NonInterceptingViewPager;
import com.valtalia.enews.protocol.internal.IssueManager;
import com.valtalia.enews.readoutloud.ReadoutLoudPlayer;
import com.google.android.material.snackbar.Snackbar;
import fullscreen.FullScreenHandler;
import fullscreen.FullScreenPageListener;
import app.issue.Article;
import app.issue.ArticleInfo;
import app.issue.IssueModel;
import app.issue.LayoutType;
import app.notifier.ArticleDownloadListener;
import app.notifier.Notifier;
import app.images.PagePosition;
import readables.ReadableItem;
import resources.DrawableRes;
import resources.LayoutIds;
import resources.StringRes;
import resources.ViewIds;
import app.settings.SettingsHolder;
import app.storage.CacheManager;
import utils.AccessChecker;
import utils.AppInfoFactory;
import utils.DisplayUtils;
import utils.PathUtils;
import utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class ArticlePagerFragment extends Fragment implements ArticleDownloadListener, BookmarkListener {

    private static final String TAG = ArticlePagerFragment.class.getName();
    /**
     * -1 matches no page index, so the first loaded article always configures the top bar.
     */
    private int lastPage = -1;
    public String articleId;
    protected ArticleTopBarView topBarView;
    private BookmarkRepository bookmarkStore;
    private Menu menu;

    private IssueModel issue;

    protected NonInterceptingViewPager viewPager;


    private ArticleSelectionListener host;
    private ArticlePageAdapter pagerAdapter;
    private Article currentArticle = null;
    /**
     * Stays -1 until the first page change; see trackArticleSwitch.
     */
    private long readStartTime = -1;

    // =======================================================================
    // Print
    // =======================================================================

    private void printWebView(WebView webView) {
        // The job name is the app name followed by " Document". Default attributes leave size and
        // margins to the print dialog.
        PrintManager printManager = (PrintManager) M().getSystemService(Context.PRINT_SERVICE);
        String jobName = A0(StringRes.APP_NAME) + " Document";
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
        PrintAttributes attr = new PrintAttributes.Builder().build();
        printManager.print(jobName, printAdapter, attr);
    }

    private void loadPrintPage(final String articleUrl) {

        final WebView webView = new WebView(M());
        // Printing starts from onPageFinished, so the print dialog opens only once the content has
        // loaded. Returning false keeps redirects inside this WebView instead of handing them
        // elsewhere.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "page finished loading " + url);
                printWebView(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // Content whose URL passes AccessChecker is printed from that URL; anything else is loaded
        // as inline HTML with no base URL.
        if (AccessChecker.isAccessible(issue.getCurrentArticleInfo().getUrl())) {
            webView.loadUrl(issue.getCurrentArticleInfo().getUrl());
        } else {
            webView.loadDataWithBaseURL(null, articleUrl, "text/HTML", "UTF-8", null);
        }
    }

    /**
     * The rewrite is applied only when the "../../fontsizes.css" reference is found past position
     * 0. A reference at the very start, or none at all, leaves the text unchanged.
     */
    private String fixCssPath(String articleUrl) {
        int index = articleUrl.indexOf("../../fontsizes.css");
        if (index > 0) {
            articleUrl = articleUrl.replaceFirst("../../", "");
        }
        Log.d(TAG, "converted html:" + articleUrl);
        return articleUrl;
    }

    // =======================================================================
    // Read Aloud
    // =======================================================================
    private LinkedHashMap<String, ReadableItem> buildReadableMap() {
        // Insertion order is the issue's article order, and logReadoutSelection relies on it to
        // turn a player position back into an article id. Articles whose title, subtitle and body
        // are all empty are left out, so a position here is not necessarily the article's index in
        // the issue. A repeated id replaces the earlier item but keeps its original position.
        LinkedHashMap<String, ReadableItem> hashMap = new LinkedHashMap<>();
        List<Article> allIssueArticles = issue.getArticles().getAll();
        for (Article article : allIssueArticles) {
            String articleContent = article.getTitle() + article.getSubtitle() + article.getBodyText();
            String articleTitle = readableTitle(article);
            if (!articleContent.isEmpty()) {
                ReadableItem readableItem = new ReadableItem(articleTitle, articleContent);
                hashMap.put(article.getId(), readableItem);
            }
        }
        return hashMap;
    }

    /**
     * The lookup result is dereferenced, so the current article id must exist in the issue's
     * articles.
     */
    private int currentArticleIndex() {
        String currentArticleId = issue.getCurrentArticleInfo().getArticleId();
        Article currentArticle = issue.getArticles().findById(currentArticleId);
        return currentArticle.getIndex();
    }

    /**
     * Falls back from title to subtitle to kicker, and returns "" when all three are empty.
     */
    private String readableTitle(Article article) {
        String articleTitle = "";
        if (!article.getTitle().isEmpty()) {
            articleTitle = article.getTitle();
        } else if (!article.getSubtitle().isEmpty()) {
            articleTitle = article.getSubtitle();
        } else if (!article.getKicker().isEmpty()) {
            articleTitle = article.getKicker();
        }
        return articleTitle;
    }

    /**
     * Reports the article being left, not the one arriving. The first call only starts the clock.
     * Every later call restarts it, but sends an event only for a stay of at least 5 whole
     * seconds. For example, 12,400 ms gives 12 s and is sent with the full 12,400 ms duration,
     * while 4,999 ms gives 4 s and is dropped.
     */
    private void trackArticleSwitch(Article newArticle) {
        long allArticleReadDuration = 0;
        if (this.currentArticle != null) {
            allArticleReadDuration = System.currentTimeMillis() - readStartTime;
            long durationInSeconds = allArticleReadDuration / 1000;
            readStartTime = System.currentTimeMillis();
            if (durationInSeconds >= 5) {
                Log.d(TAG, "Article read spend time : " + TimeUtils.formatDuration(allArticleReadDuration) + " For article : " + currentArticle.getTitle());
                sendArticleEvent(currentArticle, allArticleReadDuration, CCIEventAction.CCIEventActionEmbedKitArticleView, -1);
            }
        } else {
            readStartTime = System.currentTimeMillis();
        }
        this.currentArticle = newArticle;
    }

    private void onTopBarClick(View view) {
        if (view.getId() == ViewIds.TEXT_SIZE_BUTTON) {
            showTextSizePopup(view);
        } else if (view.getId() == ViewIds.SHARE_BUTTON) {
            shareArticle();
        } else if (view.getId() == ViewIds.READ_ALOUD_BUTTON) {
            startReadAloud(view);
        } else if (view.getId() == ViewIds.BOOKMARK_BUTTON) {
            toggleBookmark();
        } else if (view.getId() == ViewIds.PRINT_BUTTON) {
            printArticle();
        }
    }

    private void restoreBookmark(final Bookmark bookmark, View view) {
        BookmarkHelper.deleteBookmark(bookmarkStore, bookmark);
        if (M() instanceof NewArticlePageActivity_) {
            menu.findItem(ViewIds.MENU_BOOKMARK).setIcon(androidx.core.content.a_2.d(M(), DrawableRes.BOOKMARK_FILLED));
        } else {
            topBarView.setBookmarkImage(DrawableRes.BOOKMARK_FILLED);
        }
    }

    private void removeBookmark(final Bookmark bookmark, View view) {
        BookmarkHelper.saveBookmarkData(bookmarkStore, BookmarkHelper.getBookmark(bookmarkStore, bookmark.getArticleId()));
        if (M() instanceof NewArticlePageActivity_) {
            menu.findItem(ViewIds.MENU_BOOKMARK).setIcon(androidx.core.content.a_2.d(M(), DrawableRes.BOOKMARK_EMPTY));
        } else {
            topBarView.setBookmarkImage(DrawableRes.BOOKMARK_EMPTY);
        }
    }

    private void updateTopBar() {
        ArticleInfo articleInfo = issue.getCurrentArticleInfo();
        String articleId = articleInfo.getArticleId();
        Article article = issue.getArticles().findById(articleId);
        if (null != article) {
            boolean loadedArticle = article.isLoaded();
            topBarView.setVisibility(loadedArticle ? View.VISIBLE : View.INVISIBLE);
            // Buttons and labels are set up once per page index, and only after the article has
            // loaded. While it is not loaded, lastPage is left unchanged, so the next call after a
            // download sets them up. The bookmark icon below is refreshed on every call.
            if (articleInfo.getPageIndex() != lastPage && loadedArticle) {
                // When the current article's URL passes AccessChecker, read-aloud and text size
                // are hidden. The same check makes printing load that URL directly.
                if (AccessChecker.isAccessible(issue.getCurrentArticleInfo().getUrl())) {
                    topBarView.setButtonVisibility(ViewIds.READ_ALOUD_BUTTON, View.GONE);
                    topBarView.setButtonVisibility(ViewIds.TEXT_SIZE_BUTTON, View.GONE);
                } else {
                    boolean ttsEnabled = SettingsHolder.INSTANCE.getSettings().isReadAloudEnabled();
                    topBarView.setButtonVisibility(ViewIds.READ_ALOUD_BUTTON, ttsEnabled ? View.VISIBLE : View.GONE);
                }
                boolean textEnabled = SettingsHolder.INSTANCE.getSettings().isShareEnabled() && !articleInfo.getUrl().isEmpty();
                topBarView.setButtonVisibility(ViewIds.SHARE_BUTTON, textEnabled ? View.VISIBLE : View.GONE);
                lastPage = articleInfo.getPageIndex();
                topBarView.setGroupLabelText(article.getGroupName());
                // Positions are zero-based, so position 0 shows as page "1".
                String label = String.format(A0(StringRes.PAGE_LABEL), "" + (articleInfo.getPage().getPosition() + 1));
                topBarView.setPageLabelText(label);
            }
        }

        if (BookmarkHelper.hasBookmark(bookmarkStore, issue.getCurrentArticleInfo().getArticleId())) {
            topBarView.setBookmarkImage(DrawableRes.BOOKMARK_FILLED);
        } else {
            topBarView.setBookmarkImage(DrawableRes.BOOKMARK_EMPTY);
        }
    }

    /**
     * @param layoutType constant specifying layout type, see {@link LayoutType}
     */
    private Bookmark getBookmarkEntry(LayoutType layoutType) {
        View rootView = viewPager.getRootView();
        return BookmarkHelper.createBookmark(rootView, this.issue, this.issue.getCurrentArticleInfo().getArticleId(), layoutType);
    }

    private void logReadoutSelection(int index, LinkedHashMap<String, ReadableItem> linkedHashMap, CCIEventAction cciEventAction) {
        // Positions outside the map, including -1, are ignored. The keys are copied into a list on
        // each call because LinkedHashMap has no positional lookup.
        if (index <= linkedHashMap.size() - 1 && index >= 0) {
            String selectedArticleId = new ArrayList<>(linkedHashMap.keySet()).get(index);
            if (selectedArticleId != null && !selectedArticleId.isEmpty()) {
                Article selectedArticle = issue.getArticles().findById(selectedArticleId);
                sendArticleEvent(selectedArticle, 0, cciEventAction, -1);
            }
        }
    }

    /**
     * Reports the issue's current article, not currentArticle, which changes only on page
     * switches.
     */
    private void trackArticleEvent(long allReadDuration, CCIEventAction cciEventAction, float value) {
        Article selectedArticle = issue.getArticles().findById(this.issue.getCurrentArticleInfo().getArticleId());
        sendArticleEvent(selectedArticle, allReadDuration, cciEventAction, value);
    }

    /**
     * articleInfo may be null; url, section and page name are then sent as empty strings. The
     * event always reaches Notifier listeners, but the analytics tracker gets it only when
     * analytics is enabled in settings.
     */
    private void sendArticleEvent(Article article, long allReadDuration, CCIEventAction cciEventAction, float value) {
        ArticleInfo articleInfo = issue.getArticleInfo(article.getId());
        ArticleEvent articleEvent = new ArticleEvent(
                CCIEventContext.CCIEventContextEmbedKitArticleView,
                cciEventAction,
                article.getTitle(),
                value,
                AppInfoFactory.create(M().getBaseContext()),
                new AnalyticsSession(issue.getTitle(), issue.getPublicationId(), issue.getEditionId(), issue.getPublicationDate(), issue.getEditionName(), issue.getPublisher().getName(), issue.getIssueId(), issue.getIssueId()),
                new AnalyticsUser("", "", "", "", ""),
                article.getTitle(),
                article.getId(),
                articleInfo != null ? articleInfo.getUrl() : "",
                articleInfo != null ? articleInfo.getSectionName() : "",
                articleInfo != null ? articleInfo.getPageName() : "",
                TimeUtils.formatDuration(allReadDuration));

        if (SettingsHolder.INSTANCE.getSettings().isAnalyticsEnabled()) {
            AnalyticsTracker.getInstance().track(articleEvent, new ArticleJsonConverter());
        }
        Notifier.notifyArticleEvent(articleEvent);
    }

    /**
     * Shares the current article's title and link.
     */
    private void shareArticle() {
        // Sharing runs only when PagePosition has a sub-index other than -1. The text is the
        // formatted share line, then three line breaks, then the article URL.
        if (PagePosition.INSTANCE.getSubIndex() != -1) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.issue.getTitle());
            String articleId = issue.getCurrentArticleInfo().getArticleId();
            Article article = issue.getArticles().findById(articleId);
            if (null != article) {
                String txt = String.format(A0(StringRes.SHARE_TEXT), article.getTitle()) + "\n\n";
                Uri uri = Uri.parse(issue.getCurrentArticleInfo().getUrl());
                uri = uri.buildUpon().build();
                txt = txt + "\n" + uri.toString();
                shareIntent.putExtra(Intent.EXTRA_TEXT, (CharSequence) txt);
                shareIntent.setType("text/plain");
                Log.d(TAG, "sharing text:" + txt);
                p2(Intent.createChooser(shareIntent, A0(StringRes.SHARE_TITLE)));
            }
            sendArticleEvent(article, 0, CCIEventAction.CCIEventActionEmbedKitArticleShareButtonClick, -1);
        }
    }

    private void showTextSizePopup(View parentView) {
        View contentView = M().getLayoutInflater().inflate(LayoutIds.TEXT_SIZE_POPUP, null);

        final PopupWindow popupWindow = new PopupWindow(M());
        RangeSliderView rangeSliderView = contentView.findViewById(ViewIds.TEXT_SIZE_SLIDER);
        rangeSliderView.setOnSlideListener(new RangeSliderView.OnSlideListener() {
            @Override
            public void onSlide(int position) {
                // Each slide stores the new index, reloads all pages and sends a text-size event
                // with the resulting size.
                FontSizeManager.INSTANCE.setFontIndex(position);
                notifyPagerChanged();
                trackArticleEvent(0, CCIEventAction.CCIEventActionEmbedKitArticleTextSizeChange, FontSizeManager.INSTANCE.getCurrentSize());
            }
        });

        rangeSliderView.setInitialIndex(FontSizeManager.INSTANCE.getFontIndex());

        // 220 x 54 dp, converted to pixels for the current display density.
        popupWindow.setWidth(DisplayUtils.dpToPx(M().getResources().getDisplayMetrics(), 220));
        popupWindow.setHeight(DisplayUtils.dpToPx(M().getResources().getDisplayMetrics(), 54));
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(M().getResources().getDrawable(DrawableRes.POPUP_BACKGROUND));
        // With no anchor view, as from onTextSizeMenuItem, the popup is pinned top-right, 3 px
        // below the action bar height. If the theme has no actionBarSize, only the 3 px offset is
        // used.
        if (null != parentView) {
            popupWindow.showAsDropDown(parentView);
        } else {
            TypedValue tv = new TypedValue();
            final int offset = 3;
            int yoff = offset;
            if (M().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                yoff = offset + TypedValue.complexToDimensionPixelSize(tv.data, t0().getDisplayMetrics());
            }
            popupWindow.showAtLocation(D0(), Gravity.TOP | Gravity.RIGHT, 0, yoff);
        }
        // Opening the popup also sends a text-size event with the current size, even if nothing is
        // changed.
        trackArticleEvent(0, CCIEventAction.CCIEventActionEmbedKitArticleTextSizeChange, FontSizeManager.INSTANCE.getCurrentSize());
    }

    /**
     * The bookmark entry is built first, so setupView must have set the issue. The store is
     * created on first use if setupView has not done so. Under NewArticlePageActivity_ the icon
     * lives in the options menu, so b1 must already have stored the menu; otherwise the top bar
     * shows it. Both Snackbar actions capture this bookmark entry.
     */
    @Override
    public void toggleBookmark() {
        final Bookmark bookmark = getBookmarkEntry(LayoutType.ARTICLE);
        if (bookmarkStore == null) {
            bookmarkStore = new BookmarkRepository(Y());
        }
        if (BookmarkHelper.hasBookmark(bookmarkStore, bookmark.getArticleId())) {
            BookmarkHelper.saveBookmarkData(bookmarkStore, Objects.requireNonNull(BookmarkHelper.getBookmark(bookmarkStore, bookmark.getArticleId())));
            if (M() instanceof NewArticlePageActivity_) {
                menu.findItem(ViewIds.MENU_BOOKMARK).setIcon(androidx.core.content.a_2.d(M(), DrawableRes.BOOKMARK_EMPTY));
            } else {
                topBarView.setBookmarkImage(DrawableRes.BOOKMARK_EMPTY);
            }
            Snackbar.Z(viewPager, A0(StringRes.BOOKMARK_REMOVED), Snackbar.LENGTH_SHORT)
                    .c0(Color.BLUE).b0("Undo", (view) -> restoreBookmark(bookmark, view)).O();
        } else {
            BookmarkHelper.deleteBookmark(bookmarkStore, bookmark);
            if (M() instanceof NewArticlePageActivity_) {
                menu.findItem(ViewIds.MENU_BOOKMARK).setIcon(androidx.core.content.a_2.d(M(), DrawableRes.BOOKMARK_FILLED));
            } else {
                topBarView.setBookmarkImage(DrawableRes.BOOKMARK_FILLED);
            }
            Snackbar.Z(viewPager, A0(StringRes.BOOKMARK_ADDED), Snackbar.LENGTH_SHORT)
                    .c0(Color.RED).b0("Delete", (view) -> removeBookmark(bookmark, view)).O();
        }
        trackArticleEvent(0, CCIEventAction.CCIEventActionEmbedKitArticleBookmarkButtonClick, -1);
    }

    public void onBookmarkClicked() {
        toggleBookmark();
    }

    public FullScreenPageListener getPagerAdapter() {
        return pagerAdapter;
    }

    // =======================================================================
    // Fragment
    // =======================================================================
    @Override
    public void V0(Context context) {
        // The host comes from m0() when it implements ArticleSelectionListener, otherwise from
        // M(), otherwise it is left null. The page-change callback in setupView calls it without a
        // null check, so one of them must implement it.
        super.V0(context);
        if (m0() != null && m0() instanceof ArticleSelectionListener) {
            this.host = (ArticleSelectionListener) m0();
        } else if (M() instanceof ArticleSelectionListener) {
            this.host = (ArticleSelectionListener) M();
        } else {
            this.host = null;
        }
    }

    // =======================================================================
    // Menu Results
    // =======================================================================

    public void printArticle() {
        String currentArticleId = issue.getCurrentArticleInfo().getArticleId();
        Article article = issue.getArticles().findById(currentArticleId);
        String url = null;
        if (article != null) {
            if (AccessChecker.isAccessible(issue.getCurrentArticleInfo().getUrl())) {
                url = issue.getCurrentArticleInfo().getUrl();
            } else {
                url = article.getHtml();
            }
            url = fixCssPath(url);
            // When the chosen content is empty nothing is printed, but the print event below is
            // still sent.
            if (!url.isEmpty()) {
                // The cached file path, resolved against the issue's OPS folder, is preferred. The
                // content string is used only when that path does not resolve.
                String localUrl = CacheManager.getInstance().resolvePath(article.getFilePath());
                localUrl = PathUtils.resolvePath(localUrl, issue.getBasePath() + "OPS" + File.separator);
                if (localUrl != null) {
                    loadPrintPage(localUrl);
                } else {
                    loadPrintPage(url);
                }
            }
            sendArticleEvent(article, 0, CCIEventAction.CCIEventActionEmbedKitArticlePrintButtonClick, -1);
        }
    }

    public void onReadAloudMenuItem(MenuItem item) {
        startReadAloud(null);
    }

    protected void notifyPagerChanged() {
        pagerAdapter.reloadAllPages();
    }

    @Override
    public void Y0(Bundle savedInstanceState) {
        super.Y0(savedInstanceState);

        // menu
        g2(true);
    }

    @Override
    public void b1(Menu menu, MenuInflater inflater) {
        super.b1(menu, inflater);
        // The share item is visible only when sharing is enabled and the current article has a
        // non-empty URL, the same rule as the top-bar share button.
        MenuItem item = menu.findItem(ViewIds.MENU_SHARE);
        if (null != item) {
            ArticleInfo articleInfo = issue.getCurrentArticleInfo();
            item.setVisible(SettingsHolder.INSTANCE.getSettings().isShareEnabled() && !articleInfo.getUrl().isEmpty());
        }
        // Kept so that later bookmark changes can update the menu icon.
        this.menu = menu;
        if (M() instanceof NewArticlePageActivity_) {
            if (BookmarkHelper.hasBookmark(bookmarkStore, issue.getCurrentArticleInfo().getArticleId())) {
                this.menu.findItem(ViewIds.MENU_BOOKMARK).setIcon(androidx.core.content.a_2.d(M(), DrawableRes.BOOKMARK_FILLED));
            } else {
                this.menu.findItem(ViewIds.MENU_BOOKMARK).setIcon(androidx.core.content.a_2.d(M(), DrawableRes.BOOKMARK_EMPTY));
            }
        }
    }

    /**
     * Moving the pager to a different position runs the listener registered in setupView, which
     * updates the top bar, bookmark icon and read timing.
     */
    public void showArticle(ArticleInfo articleInfo) {
        int index = issue.getArticles().indexOf(articleInfo.getArticleId());
        viewPager.setCurrentItem(index);
    }

    public void setupView() {
        // The issue must be opened first, because everything below reads from it.
        issue = IssueManager.getInstance().open(this.articleId);
        if (M() instanceof NewArticlePageActivity_) {
            topBarView.hideButtons();
        } else {
            if (!SettingsHolder.INSTANCE.getSettings().isShareEnabled()) {
                topBarView.setButtonVisibility(ViewIds.SHARE_BUTTON, View.GONE);
            }
        }
        FontSizeManager.INSTANCE.setEpubDir(this.articleId);
        // Created here unless toggleBookmark already did so; updateTopBar at the end needs it.
        if (bookmarkStore == null) {
            bookmarkStore = new BookmarkRepository(Y());
        }

        // =======================================================================
        // Read Aloud
        // =====================================================================
        LinkedHashMap<String, ReadableItem> readableMap = buildReadableMap();
        // The player callbacks capture readableMap, so the positions they report refer to this
        // snapshot, even if the issue's articles change later.
        ArrayList<ReadableItem> readables = new ArrayList<>(readableMap.values());
        // The player is started only when at least one article has readable text.
        if (!readables.isEmpty()) {
            ReadoutLoudPlayer.INSTANCE.start(Y(), readables, currentArticleIndex());
            ReadoutLoudPlayer.INSTANCE.setListener(new ReadoutLoudPlayer.PlayerCallback() {
                @Override
                public void onRestart(int articleIndex) {
                    Log.d(TAG, "onPlayThisReadableClicked : " + articleIndex);
                    logReadoutSelection(articleIndex, readableMap, CCIEventAction.CCIEventActionEmbedKitReadOutLoudPlayThisArticle);
                }

                @Override
                public void onResume(int articleIndex) {
                    Log.d(TAG, "onPlayButtonClick : " + articleIndex);
                    logReadoutSelection(articleIndex, readableMap, CCIEventAction.CCIEventActionEmbedKitReadOutLoudPlay);

                }

                @Override
                public void onPause(int articleIndex) {
                    Log.d(TAG, "onStopButtonClick : " + articleIndex);
                    logReadoutSelection(articleIndex, readableMap, CCIEventAction.CCIEventActionEmbedKitReadOutLoudStop);
                }

                @Override
                public void onPrevious(int articleIndex) {
                    Log.d(TAG, "onPrevButtonClick : " + articleIndex);
                    logReadoutSelection(articleIndex, readableMap, CCIEventAction.CCIEventActionEmbedKitReadOutLoudPrev);
                }

                @Override
                public void onNext(int articleIndex) {
                    Log.d(TAG, "onNextButtonClick : " + articleIndex);
                    logReadoutSelection(articleIndex, readableMap, CCIEventAction.CCIEventActionEmbedKitReadOutLoudNext);
                }
            });
        }
        // Registered here and removed again in f1, so download callbacks arrive only between the
        // two.
        Notifier.addArticleListener(this);
        pagerAdapter = new ArticlePageAdapter(issue, M());
        viewPager.setAdapter(pagerAdapter);
        // The pager does not restore its own position; the position is set from the issue's
        // current article just below.
        viewPager.setSaveEnabled(false);
        int index = issue.getArticles().indexOf(issue.getCurrentArticleInfo().getArticleId());
        viewPager.setCurrentItem(index);

        if (M() instanceof FullScreenHandler) {
            ((FullScreenHandler) M()).onClosed();
        } else if (m0() instanceof FullScreenHandler) {
            ((FullScreenHandler) m0()).onClosed();
        }
        // The listener is added only after setCurrentItem, so opening on an article does not run c
        // for it. That first article gets its top bar from the updateTopBar call at the end of
        // setupView instead, and it is not timed by trackArticleSwitch, whose clock starts at the
        // first page change.
        viewPager.e(new ViewPager.j_2() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void b(int position) {
            }

            @Override
            public void c(int position) {
                // trackArticleSwitch must run while currentArticle still holds the outgoing
                // article, because that is the article it reports.
                Article article = issue.getArticles().getAt(position);
                PagePosition.INSTANCE.moveToNamed(article.getId());
                host.onItemSelected(article, true);
                pagerAdapter.setSelectedPosition(position);
                updateTopBar();
                trackArticleSwitch(article);
                if (M() instanceof NewArticlePageActivity_) {
                    if (BookmarkHelper.hasBookmark(bookmarkStore, issue.getCurrentArticleInfo().getArticleId())) {
                        menu.findItem(ViewIds.MENU_BOOKMARK).setIcon(androidx.core.content.a_2.d(M(), DrawableRes.BOOKMARK_FILLED));
                    } else {
                        menu.findItem(ViewIds.MENU_BOOKMARK).setIcon(androidx.core.content.a_2.d(M(), DrawableRes.BOOKMARK_EMPTY));
                    }
                } else {
                    if (BookmarkHelper.hasBookmark(bookmarkStore, issue.getCurrentArticleInfo().getArticleId())) {
                        topBarView.setBookmarkImage(DrawableRes.BOOKMARK_FILLED);
                    } else {
                        topBarView.setBookmarkImage(DrawableRes.BOOKMARK_EMPTY);
                    }
                }
            }
        });
        topBarView.setActionListener(new ArticleTopBarView.ActionListener() {
            @Override
            public void onAction(View view) {
                onTopBarClick(view);
            }
        });
        updateTopBar();
    }

    public void onShareMenuItem() {
        shareArticle();
    }


    @Override
    public void f1() {
        super.f1();
        Notifier.removeArticleListener(this);
    }
    /*
     * Start read out loud player
     * */


    public void startReadAloud(View view) {
        // Needs the current article to exist in the issue. view is null when started from the
        // menu.
        ReadoutLoudPlayer.INSTANCE.showPopup(view, D0(), M(), currentArticleIndex(), readableTitle(issue.getArticles().findById(issue.getCurrentArticleInfo().getArticleId())));
        trackArticleEvent(0, CCIEventAction.CCIEventActionEmbedKitArticleReadOutLoudButtonClick, -1);
    }


    public void onTextSizeMenuItem(MenuItem item) {
        showTextSizePopup(null);
    }

    // =======================================================================
    // ArticleDownloadListener
    // =======================================================================
    @Override
    public void onArticleDownloaded(String articleId, final int pageIndex) {
        // only if the download was issued for this issue then issue the reload
        if (articleId.equals(issue.getIssueId())) {
            // The top bar and pager are touched only inside runOnUiThread, and not at all once M()
            // reports finishing.
            M().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != M() && !M().isFinishing()) {
                        updateTopBar();
                        // Only the downloaded page is reloaded, not the whole pager.
                        pagerAdapter.reloadPage(pageIndex);
                    }
                }
            });
        }
    }

    @Override
    public void t1() {
        super.t1();
    }

}
