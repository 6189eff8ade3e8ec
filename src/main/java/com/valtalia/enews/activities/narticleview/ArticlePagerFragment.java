/*
 * Shows one issue's articles in a swipeable pager, with actions for text size, share, read aloud,
 * bookmark and print in a top bar, or in the options menu when the host is
 * NewArticlePageActivity_. setupView must run after topBarView and viewPager are assigned. It
 * opens the issue through IssueManager, hands the readable texts to ReadoutLoudPlayer, installs
 * the adapter and wires the page-change and top-bar listeners. Each page change updates
 * PagePosition, tells the host, refreshes the top bar and bookmark icon, and times reading through
 * trackArticleSwitch. Analytics events all go through sendArticleEvent. Download notifications are
 * received from setupView until onDestroyView.
 */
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import analytics.AnalyticsSession;
import analytics.HistoryStore;
import analytics.PageInfo;
import analytics.ArticleEvent;
import analytics.ArticleJsonConverter;
import analytics.CCIEventAction;
import analytics.CCIEventContext;
import app.articles.ArticlePageAdapter;
import app.articles.ArticleSelectionListener;
import bookmark.model.Bookmark;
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
import items.ReadableItem;
import resources.DrawableRes;
import resources.LayoutIds;
import resources.StringRes;
import resources.ViewIds;
import app.settings.SettingsHolder;
import app.storage.CacheManager;
import app.util.AccessChecker;
import app.util.AppInfoFactory;
import app.display.DisplayUtils;
import app.util.PathUtils;
import utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class ArticlePagerFragment extends Fragment implements ArticleDownloadListener, BookmarkListener {

    private static final String TAG = ArticlePagerFragment.class.getName();
    /**
     * Page number of the article for which updateTopBar last refreshed button visibility and
     * labels. It starts at -1, so the first complete article always gets a refresh.
     */
    private int lastPage = -1;
    /**
     * Issue id passed to IssueManager.open and FontSizeManager.setEpubDir in setupView. When it is
     * still null inside ArticleViewActivity2, it is filled from that activity's issueId.
     */
    public String articleId;
    /**
     * Must be assigned before setupView runs. In NewArticlePageActivity_ its action panel is
     * hidden and the bookmark state is shown on the menu item instead.
     */
    protected ArticleTopBarView topBarView;
    /**
     * Created lazily by setupView or toggleBookmark, whichever runs first, with the fragment's
     * context.
     */
    private BookmarkRepository bookmarkStore;
    /**
     * Options menu captured in onCreateOptionsMenu. It is read only when the activity is
     * NewArticlePageActivity_, to swap the bookmark icon.
     */
    private Menu menu;

    private IssueModel issue;

    protected NonInterceptingViewPager viewPager;


    private ArticleSelectionListener host;
    private ArticlePageAdapter pagerAdapter;
    /**
     * Article being timed by trackArticleSwitch. It stays null until the first page change.
     */
    private Article currentArticle = null;
    /**
     * Wall-clock milliseconds at which currentArticle became current, or -1 before timing starts.
     */
    private long readStartTime = -1;

    // =======================================================================
    // Print
    // =======================================================================

    private void printWebView(WebView webView) {
        // Called only from onPageFinished, so the WebView's content is fully loaded when the print
        // adapter is built from it.
        PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
        String jobName = getString(StringRes.APP_NAME) + " Document";
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
        // An empty builder leaves every print attribute at its default, so the system print dialog
        // lets the user choose them.
        PrintAttributes attr = new PrintAttributes.Builder().build();
        printManager.print(jobName, printAdapter, attr);
    }

    /**
     * Builds an off-screen WebView with no layout and starts a print job once its page finishes
     * loading. If the loaded page navigates again, onPageFinished fires again and starts another
     * job.
     */
    private void loadPrintPage(final String articleUrl) {

        final WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "page finished loading " + url);
                printWebView(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the WebView load any navigated URL itself, instead of
                // handing it to another app.
                return false;
            }
        });
        // Content whose URL passes AccessChecker is printed from that URL, a cached article file
        // from that file; anything else is loaded as inline HTML with no base URL.
        if (AccessChecker.isAccessible(issue.getCurrentArticle().getOnlineUrl())) {
            webView.loadUrl(issue.getCurrentArticle().getOnlineUrl());
        } else if (new File(articleUrl).isFile()) {
            webView.loadUrl(Uri.fromFile(new File(articleUrl)).toString());
        } else {
            webView.loadDataWithBaseURL(null, articleUrl, "text/HTML", "UTF-8", null);
        }
    }

    /**
     * If the text contains "../../fontsizes.css" anywhere past position 0, the first "../../" in
     * the whole string is removed. For example, a link to "../../fontsizes.css" becomes
     * "fontsizes.css". A string that begins with that path is left unchanged.
     */
    private String fixCssPath(String articleUrl) {
        int index = articleUrl.indexOf("../../fontsizes.css");
        if (index > 0) {
            // Pattern.quote is needed because replaceFirst takes a regex, where each "." would
            // otherwise match any character.
            articleUrl = articleUrl.replaceFirst(java.util.regex.Pattern.quote("../../"), "");
        }
        Log.d(TAG, "converted html:" + articleUrl);
        return articleUrl;
    }

    // =======================================================================
    // Read Aloud
    // =======================================================================
    private LinkedHashMap<String, ReadableItem> buildReadableMap() {
        // LinkedHashMap keeps insertion order, so the n-th key is the article the read-aloud
        // player knows as index n. A repeated article id replaces the value but keeps its first
        // position.
        LinkedHashMap<String, ReadableItem> hashMap = new LinkedHashMap<>();
        List<Article> allIssueArticles = issue.getArticleModel().getArticles();
        for (Article article : allIssueArticles) {
            // The three parts are joined with no separator. An article is skipped only when all
            // three are empty, so map positions can differ from pager positions.
            String articleContent = article.getHeadline() + article.getSubHead() + article.getBodyText();
            String articleTitle = readableTitle(article);
            if (!articleContent.isEmpty()) {
                ReadableItem readableItem = new ReadableItem(articleTitle, articleContent);
                hashMap.put(article.getArticleId(), readableItem);
            }
        }
        return hashMap;
    }

    /**
     * The current article's position among the readable articles (those buildReadableMap keeps),
     * the index the read-aloud player works with; -1 when the article has no readable text.
     */
    private int currentArticleIndex() {
        String currentArticleId = issue.getCurrentArticle().getArticleId();
        // The whole readable map is rebuilt on every call, so the cost grows with the number of
        // articles in the issue.
        return new ArrayList<>(buildReadableMap().keySet()).indexOf(currentArticleId);
    }

    /**
     * Picks the first non-empty value among headline, sub-head and kicker, and returns "" when all
     * three are empty.
     */
    private String readableTitle(Article article) {
        String articleTitle = "";
        if (!article.getHeadline().isEmpty()) {
            articleTitle = article.getHeadline();
        } else if (!article.getSubHead().isEmpty()) {
            articleTitle = article.getSubHead();
        } else if (!article.getKicker().isEmpty()) {
            articleTitle = article.getKicker();
        }
        return articleTitle;
    }

    /**
     * Closes the timing of the previous article and starts timing newArticle. For example, with
     * readStartTime 1000 and a switch at 8500, 7500 ms gives 7 s, so a view event carrying 7500 ms
     * is sent for the old article. At 5999 the result is 4 s and nothing is sent.
     */
    private void trackArticleSwitch(Article newArticle) {
        long allArticleReadDuration = 0;
        if (this.currentArticle != null) {
            allArticleReadDuration = System.currentTimeMillis() - readStartTime;
            long durationInSeconds = allArticleReadDuration / 1000;
            // The clock restarts whether or not the event is sent, so a brief visit is dropped
            // rather than added to the next article.
            readStartTime = System.currentTimeMillis();
            if (durationInSeconds >= 5) {
                Log.d(TAG, "Article read spend time : " + TimeUtils.formatDuration(allArticleReadDuration) + " For article : " + currentArticle.getHeadline());
                sendArticleEvent(currentArticle, allArticleReadDuration, CCIEventAction.CCIEventActionEmbedKitArticleView, -1);
            }
        } else {
            readStartTime = System.currentTimeMillis();
        }
        this.currentArticle = newArticle;
    }

    /**
     * Routes top-bar clicks by view id. An id that matches none of the five buttons is ignored.
     */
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

    /**
     * Undo action of the "removed" snackbar. It saves the same Bookmark object captured before
     * deletion and shows the filled icon again, on the menu or the top bar depending on the host.
     */
    private void restoreBookmark(final Bookmark bookmark, View view) {
        BookmarkHelper.saveBookmarkData(bookmarkStore, bookmark);
        if (getActivity() instanceof NewArticlePageActivity_) {
            menu.findItem(ViewIds.MENU_BOOKMARK).setIcon(ContextCompat.getDrawable(getActivity(), DrawableRes.BOOKMARK_FILLED));
        } else {
            topBarView.setBookmarkImage(DrawableRes.BOOKMARK_FILLED);
        }
    }

    /**
     * Delete action of the "added" snackbar. It looks up the stored entry by refId rather than
     * deleting the captured object, then shows the empty icon.
     */
    private void removeBookmark(final Bookmark bookmark, View view) {
        BookmarkHelper.deleteBookmark(bookmarkStore, BookmarkHelper.getBookmark(bookmarkStore, bookmark.getRefId()));
        if (getActivity() instanceof NewArticlePageActivity_) {
            menu.findItem(ViewIds.MENU_BOOKMARK).setIcon(ContextCompat.getDrawable(getActivity(), DrawableRes.BOOKMARK_EMPTY));
        } else {
            topBarView.setBookmarkImage(DrawableRes.BOOKMARK_EMPTY);
        }
    }

    /**
     * Shows the top bar only when the current article is complete. Button visibility, the section
     * label and the page label are recomputed only when the page number differs from lastPage. The
     * bookmark icon is reset on every call.
     */
    private void updateTopBar() {
        ArticleInfo articleInfo = issue.getCurrentArticle();
        String articleId = articleInfo.getArticleId();
        Article article = issue.getArticleModel().findArticle(articleId);
        if (null != article) {
            boolean loadedArticle = article.isComplete();
            topBarView.setVisibility(loadedArticle ? View.VISIBLE : View.INVISIBLE);
            // lastPage is updated only for a complete article. An incomplete one therefore leaves
            // the refresh pending until a later call, such as the one from onArticleDownloaded,
            // finds it complete. Two complete articles on the same page share one refresh, so the
            // second keeps the first one's section label.
            if (articleInfo.getPageNumber() != lastPage && loadedArticle) {
                // Content served from an accessible online URL hides read aloud and text size.
                // Otherwise read aloud follows the settings flag and text size is always shown.
                if (AccessChecker.isAccessible(issue.getCurrentArticle().getOnlineUrl())) {
                    topBarView.setChildVisibility(ViewIds.READ_ALOUD_BUTTON, View.GONE);
                    topBarView.setChildVisibility(ViewIds.TEXT_SIZE_BUTTON, View.GONE);
                } else {
                    boolean ttsEnabled = SettingsHolder.INSTANCE.getSettings().isReadAloudEnabled();
                    topBarView.setChildVisibility(ViewIds.READ_ALOUD_BUTTON, ttsEnabled ? View.VISIBLE : View.GONE);
                    topBarView.setChildVisibility(ViewIds.TEXT_SIZE_BUTTON, View.VISIBLE);
                }
                // Share is offered only when sharing is enabled in settings and the article has a
                // non-empty online URL.
                boolean textEnabled = SettingsHolder.INSTANCE.getSettings().isShareEnabled() && !articleInfo.getOnlineUrl().isEmpty();
                topBarView.setChildVisibility(ViewIds.SHARE_BUTTON, textEnabled ? View.VISIBLE : View.GONE);
                lastPage = articleInfo.getPageNumber();
                topBarView.setGroupLabelText(article.getSectionName());
                // The page index is 0-based, so index 0 is shown as "1" through the PAGE_LABEL
                // format.
                String label = String.format(getString(StringRes.PAGE_LABEL), "" + (articleInfo.getPage().getIndex() + 1));
                topBarView.setPageLabelText(label);
            }
        }

        // Runs even when the article is missing from the model, so the icon always matches the
        // store for the current id.
        if (BookmarkHelper.hasBookmark(bookmarkStore, issue.getCurrentArticle().getArticleId())) {
            topBarView.setBookmarkImage(DrawableRes.BOOKMARK_FILLED);
        } else {
            topBarView.setBookmarkImage(DrawableRes.BOOKMARK_EMPTY);
        }
    }

    /**
     * @param layoutType constant specifying layout type, see {@link LayoutType}
     */
    private Bookmark getBookmarkEntry(LayoutType layoutType) {
        // The pager's root view and the current article id are handed to BookmarkHelper to build a
        // bookmark for the given layout type.
        View rootView = viewPager.getRootView();
        return BookmarkHelper.createBookmark(rootView, this.issue, this.issue.getCurrentArticle().getArticleId(), layoutType);
    }

    /**
     * Turns a read-aloud player index back into an article and sends the given action with zero
     * duration. With a map of 3 entries, only 0, 1 and 2 are accepted, and -1 or 3 are ignored. An
     * empty key is skipped.
     */
    private void logReadoutSelection(int index, LinkedHashMap<String, ReadableItem> linkedHashMap, CCIEventAction cciEventAction) {
        if (index <= linkedHashMap.size() - 1 && index >= 0) {
            String selectedArticleId = new ArrayList<>(linkedHashMap.keySet()).get(index);
            if (selectedArticleId != null && !selectedArticleId.isEmpty()) {
                Article selectedArticle = issue.getArticleModel().findArticle(selectedArticleId);
                sendArticleEvent(selectedArticle, 0, cciEventAction, -1);
            }
        }
    }

    /**
     * Sends an event for whichever article the issue currently reports as current.
     */
    private void trackArticleEvent(long allReadDuration, CCIEventAction cciEventAction, float value) {
        Article selectedArticle = issue.getArticleModel().findArticle(this.issue.getCurrentArticle().getArticleId());
        sendArticleEvent(selectedArticle, allReadDuration, cciEventAction, value);
    }

    /**
     * articleInfo may be null; url and page name are then sent as empty strings. The
     * event always reaches Notifier listeners, but the analytics tracker gets it only when
     * analytics is enabled in settings.
     */
    private void sendArticleEvent(Article article, long allReadDuration, CCIEventAction cciEventAction, float value) {
        ArticleInfo articleInfo = issue.findArticleOrNull(article.getArticleId());
        ArticleEvent articleEvent = new ArticleEvent(
                CCIEventContext.CCIEventContextEmbedKitArticleView,
                cciEventAction,
                article.getHeadline(),
                value,
                AppInfoFactory.create(getActivity().getBaseContext()),
                new AnalyticsSession(issue.getDisplayName(), issue.getIssueName(), issue.getZone(), issue.getEdition(), issue.getIssueDateString(), issue.getIndexer().getId(), issue.getBasePath(), issue.getBasePath()),
                new PageInfo("", "", "", "", ""),
                article.getHeadline(),
                article.getArticleId(),
                articleInfo != null ? articleInfo.getOnlineUrl() : "",
                article.getSectionName(),
                articleInfo != null ? articleInfo.getPageName() : "",
                TimeUtils.formatDuration(allReadDuration));

        if (SettingsHolder.INSTANCE.getSettings().isAnalyticsEnabled()) {
            HistoryStore.getInstance().record(articleEvent, new ArticleJsonConverter());
        }
        Notifier.notifyIssueComplete(articleEvent);
    }

    /**
     * Shares the current article's title and link.
     */
    private void shareArticle() {
        // Nothing is shared while PagePosition's sub-index is -1.
        if (PagePosition.INSTANCE.getSubIndex() != -1) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.issue.getDisplayName());
            String articleId = issue.getCurrentArticle().getArticleId();
            Article article = issue.getArticleModel().findArticle(articleId);
            if (null != article) {
                // The text is SHARE_TEXT filled with the headline, then two line breaks, then one
                // more, then the URL. The URL therefore starts three lines below the headline
                // sentence.
                String txt = String.format(getString(StringRes.SHARE_TEXT), article.getHeadline()) + "\n\n";
                Uri uri = Uri.parse(issue.getCurrentArticle().getOnlineUrl());
                // buildUpon().build() produces an equivalent URI, so the URL is shared in parsed
                // and re-serialised form.
                uri = uri.buildUpon().build();
                txt = txt + "\n" + uri.toString();
                shareIntent.putExtra(Intent.EXTRA_TEXT, (CharSequence) txt);
                shareIntent.setType("text/plain");
                Log.d(TAG, "sharing text:" + txt);
                startActivity(Intent.createChooser(shareIntent, getString(StringRes.SHARE_TITLE)));
                // The share event is sent as soon as the chooser is launched, whether or not a
                // target is then picked.
                sendArticleEvent(article, 0, CCIEventAction.CCIEventActionEmbedKitArticleShareButtonClick, -1);
            }
        }
    }

    /**
     * With a non-null parentView the popup drops down below it. With null, as from the menu, it
     * sits at the fragment view's top-right. For example, a 112 px action bar gives a y offset of
     * 3 + 112 = 115 px, and if the attribute does not resolve the offset is just 3.
     */
    private void showTextSizePopup(View parentView) {
        View contentView = getActivity().getLayoutInflater().inflate(LayoutIds.TEXT_SIZE_POPUP, null);

        final PopupWindow popupWindow = new PopupWindow(getActivity());
        RangeSliderView rangeSliderView = contentView.findViewById(ViewIds.TEXT_SIZE_SLIDER);
        rangeSliderView.setOnSlideListener(new RangeSliderView.OnSlideListener() {
            @Override
            public void onSlide(int position) {
                // Each slide stores the new index, reloads every page so the size applies, and
                // sends a text-size event with the resulting size.
                FontSizeManager.INSTANCE.setFontIndex(position);
                notifyPagerChanged();
                trackArticleEvent(0, CCIEventAction.CCIEventActionEmbedKitArticleTextSizeChange, FontSizeManager.INSTANCE.getCurrentSize());
            }
        });

        // The slider opens at the stored index, so it matches the current font size.
        rangeSliderView.setInitialIndex(FontSizeManager.INSTANCE.getFontIndex());

        // Fixed size of 220 by 54 dp, converted to pixels for the current display density.
        popupWindow.setWidth(DisplayUtils.dpToPx(getActivity().getResources().getDisplayMetrics(), 220));
        popupWindow.setHeight(DisplayUtils.dpToPx(getActivity().getResources().getDisplayMetrics(), 54));
        popupWindow.setContentView(contentView);
        // Outside-touchable plus focusable lets a tap outside, or the back key, close the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(DrawableRes.POPUP_BACKGROUND));
        if (null != parentView) {
            popupWindow.showAsDropDown(parentView);
        } else {
            TypedValue tv = new TypedValue();
            final int offset = 3;
            int yoff = offset;
            if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                yoff = offset + TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            popupWindow.showAtLocation(getView(), Gravity.TOP | Gravity.RIGHT, 0, yoff);
        }
        // Opening the popup also sends a text-size event, even if the user never slides.
        trackArticleEvent(0, CCIEventAction.CCIEventActionEmbedKitArticleTextSizeChange, FontSizeManager.INSTANCE.getCurrentSize());
    }

    /**
     * Adds or removes the current article's bookmark, keyed by its refId. Each branch updates the
     * icon and offers a snackbar action that reverses the change, and a bookmark-click event is
     * sent in both cases.
     */
    @Override
    public void toggleBookmark() {
        final Bookmark bookmark = getBookmarkEntry(LayoutType.ARTICLE);
        if (bookmarkStore == null) {
            bookmarkStore = new BookmarkRepository(getContext());
        }
        if (BookmarkHelper.hasBookmark(bookmarkStore, bookmark.getRefId())) {
            // requireNonNull throws if hasBookmark reports an entry that getBookmark then cannot
            // return.
            BookmarkHelper.deleteBookmark(bookmarkStore, Objects.requireNonNull(BookmarkHelper.getBookmark(bookmarkStore, bookmark.getRefId())));
            if (getActivity() instanceof NewArticlePageActivity_) {
                menu.findItem(ViewIds.MENU_BOOKMARK).setIcon(ContextCompat.getDrawable(getActivity(), DrawableRes.BOOKMARK_EMPTY));
            } else {
                topBarView.setBookmarkImage(DrawableRes.BOOKMARK_EMPTY);
            }
            Snackbar.make(viewPager, getString(StringRes.BOOKMARK_REMOVED), Snackbar.LENGTH_SHORT)
                    .setActionTextColor(Color.BLUE).setAction("Undo", (view) -> restoreBookmark(bookmark, view)).show();
        } else {
            BookmarkHelper.saveBookmarkData(bookmarkStore, bookmark);
            if (getActivity() instanceof NewArticlePageActivity_) {
                menu.findItem(ViewIds.MENU_BOOKMARK).setIcon(ContextCompat.getDrawable(getActivity(), DrawableRes.BOOKMARK_FILLED));
            } else {
                topBarView.setBookmarkImage(DrawableRes.BOOKMARK_FILLED);
            }
            Snackbar.make(viewPager, getString(StringRes.BOOKMARK_ADDED), Snackbar.LENGTH_SHORT)
                    .setActionTextColor(Color.RED).setAction("Delete", (view) -> removeBookmark(bookmark, view)).show();
        }
        trackArticleEvent(0, CCIEventAction.CCIEventActionEmbedKitArticleBookmarkButtonClick, -1);
    }

    public void onBookmarkClicked() {
        toggleBookmark();
    }

    /**
     * Returns null until setupView has created the adapter.
     */
    public FullScreenPageListener getPagerAdapter() {
        return pagerAdapter;
    }

    // =======================================================================
    // Fragment
    // =======================================================================
    @Override
    public void onAttach(Context context) {
        // The host comes from getParentFragment() when it implements ArticleSelectionListener, otherwise from
        // getActivity(), otherwise it is left null. The page-change callback in setupView calls it without a
        // null check, so one of them must implement it.
        super.onAttach(context);
        if (getParentFragment() != null && getParentFragment() instanceof ArticleSelectionListener) {
            this.host = (ArticleSelectionListener) getParentFragment();
        } else if (getActivity() instanceof ArticleSelectionListener) {
            this.host = (ArticleSelectionListener) getActivity();
        } else {
            this.host = null;
        }
    }

    // =======================================================================
    // Menu Results
    // =======================================================================

    public void printArticle() {
        // Prints the online URL when it is accessible, otherwise the article HTML after
        // fixCssPath. A resolved local resource path is preferred over both when one exists. The
        // print event is sent whenever the article is found, even when the content is empty and
        // nothing is printed.
        String currentArticleId = issue.getCurrentArticle().getArticleId();
        Article article = issue.getArticleModel().findArticle(currentArticleId);
        String url = null;
        if (article != null) {
            if (AccessChecker.isAccessible(issue.getCurrentArticle().getOnlineUrl())) {
                url = issue.getCurrentArticle().getOnlineUrl();
            } else {
                url = article.getHtml();
            }
            url = fixCssPath(url);
            if (!url.isEmpty()) {
                String localUrl = CacheManager.getInstance().resolvePath(article.getResourcePath());
                // The resource path is resolved against the issue base path followed directly by
                // "OPS" and the file separator. For example, "/x/issue/" becomes "/x/issue/OPS/".
                localUrl = PathUtils.resolvePath(localUrl, issue.getBasePath() + "OPS" + File.separator);
                if (localUrl != null) {
                    // loadPrintPage itself rechecks the online URL first, then whether the string
                    // names a file, before falling back to inline HTML.
                    loadPrintPage(localUrl);
                } else {
                    loadPrintPage(url);
                }
            }
            sendArticleEvent(article, 0, CCIEventAction.CCIEventActionEmbedKitArticlePrintButtonClick, -1);
        }
    }

    /**
     * The menu item is not used. Passing null as the anchor lets the player place its popup
     * without a top-bar button.
     */
    public void onReadAloudMenuItem(MenuItem item) {
        startReadAloud(null);
    }

    protected void notifyPagerChanged() {
        // Every page is reloaded, not just the visible one, so neighbouring pages also pick up the
        // new font size.
        pagerAdapter.reloadAllPages();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // menu
        setHasOptionsMenu(true);
    }

    /**
     * Uses issue and bookmarkStore, which setupView assigns. It keeps the menu for later icon
     * updates, hides share as updateTopBar does, and sets the bookmark icon in
     * NewArticlePageActivity_.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(ViewIds.MENU_SHARE);
        if (null != item) {
            ArticleInfo articleInfo = issue.getCurrentArticle();
            item.setVisible(SettingsHolder.INSTANCE.getSettings().isShareEnabled() && !articleInfo.getOnlineUrl().isEmpty());
        }
        this.menu = menu;
        if (getActivity() instanceof NewArticlePageActivity_) {
            if (BookmarkHelper.hasBookmark(bookmarkStore, issue.getCurrentArticle().getArticleId())) {
                this.menu.findItem(ViewIds.MENU_BOOKMARK).setIcon(ContextCompat.getDrawable(getActivity(), DrawableRes.BOOKMARK_FILLED));
            } else {
                this.menu.findItem(ViewIds.MENU_BOOKMARK).setIcon(ContextCompat.getDrawable(getActivity(), DrawableRes.BOOKMARK_EMPTY));
            }
        }
    }

    /**
     * Moves the pager to the article's index in the model. When that index differs from the
     * current item, ViewPager calls onPageSelected, which does the top-bar and host updates.
     */
    public void showArticle(ArticleInfo articleInfo) {
        int index = issue.getArticleModel().indexOfArticle(articleInfo.getArticleId());
        viewPager.setCurrentItem(index);
    }

    public void setupView() {
        // In the article screen's own layout the pager has no arguments; it shows that screen's
        // issue.
        if (this.articleId == null && getActivity() instanceof ArticleViewActivity2) {
            this.articleId = ((ArticleViewActivity2) getActivity()).issueId;
        }
        // Every other member that reads issue depends on this assignment.
        issue = IssueManager.getInstance().open(this.articleId);
        if (getActivity() instanceof NewArticlePageActivity_) {
            topBarView.hideActionPanel();
        } else {
            if (!SettingsHolder.INSTANCE.getSettings().isShareEnabled()) {
                topBarView.setChildVisibility(ViewIds.SHARE_BUTTON, View.GONE);
            }
        }
        // The font size manager is pointed at the same id that opened the issue.
        FontSizeManager.INSTANCE.setEpubDir(this.articleId);
        if (bookmarkStore == null) {
            bookmarkStore = new BookmarkRepository(getContext());
        }

        // =======================================================================
        // Read Aloud
        // =====================================================================
        LinkedHashMap<String, ReadableItem> readableMap = buildReadableMap();
        // The values keep the map's order, so index i in the player always refers to the i-th key
        // of readableMap.
        ArrayList<ReadableItem> readables = new ArrayList<>(readableMap.values());
        if (!readables.isEmpty()) {
            // The player is started only when at least one article has text. Its start index can
            // be -1 when the current article has none.
            ReadoutLoudPlayer.INSTANCE.start(getContext(), readables, currentArticleIndex());
            // Each callback maps the player's index through readableMap as it was built here, so
            // it matches the list the player was given.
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
        // Registers for download notifications. onDestroyView removes this registration.
        Notifier.addArticleListener(this);
        pagerAdapter = new ArticlePageAdapter(issue, getActivity());
        viewPager.setAdapter(pagerAdapter);
        // Turning off saved state keeps the pager from restoring its own position. The position
        // always comes from the issue's current article on the next lines.
        viewPager.setSaveEnabled(false);
        int index = issue.getArticleModel().indexOfArticle(issue.getCurrentArticle().getArticleId());
        viewPager.setCurrentItem(index);

        // The activity is checked before the parent fragment, so at most one FullScreenHandler
        // gets onClosed.
        if (getActivity() instanceof FullScreenHandler) {
            ((FullScreenHandler) getActivity()).onClosed();
        } else if (getParentFragment() instanceof FullScreenHandler) {
            ((FullScreenHandler) getParentFragment()).onClosed();
        }
        // The listener is added only after setCurrentItem, so opening on an article does not run onPageSelected
        // for it. That first article gets its top bar from the updateTopBar call at the end of
        // setupView instead, and it is not timed by trackArticleSwitch, whose clock starts at the
        // first page change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                Article article = issue.getArticleModel().getArticle(position);
                // PagePosition is moved to the selected article before the host, top bar and
                // bookmark checks read the current article.
                PagePosition.INSTANCE.moveToNamed(article.getArticleId());
                host.onItemSelected(article, true);
                pagerAdapter.pauseCurrentPage(position);
                updateTopBar();
                // Timing runs after the top-bar refresh. The previous article's read time ends
                // here and the new article's time starts.
                trackArticleSwitch(article);
                // In NewArticlePageActivity_ the top-bar panel is hidden, so the bookmark state
                // goes to the menu item instead.
                if (getActivity() instanceof NewArticlePageActivity_) {
                    if (BookmarkHelper.hasBookmark(bookmarkStore, issue.getCurrentArticle().getArticleId())) {
                        menu.findItem(ViewIds.MENU_BOOKMARK).setIcon(ContextCompat.getDrawable(getActivity(), DrawableRes.BOOKMARK_FILLED));
                    } else {
                        menu.findItem(ViewIds.MENU_BOOKMARK).setIcon(ContextCompat.getDrawable(getActivity(), DrawableRes.BOOKMARK_EMPTY));
                    }
                } else {
                    if (BookmarkHelper.hasBookmark(bookmarkStore, issue.getCurrentArticle().getArticleId())) {
                        topBarView.setBookmarkImage(DrawableRes.BOOKMARK_FILLED);
                    } else {
                        topBarView.setBookmarkImage(DrawableRes.BOOKMARK_EMPTY);
                    }
                }
            }
        });
        // Each top-bar button click goes through onTopBarClick.
        topBarView.setActionListener(new ArticleTopBarView.ArticleActionListener() {
            @Override
            public void onActionClick(View view) {
                onTopBarClick(view);
            }
        });
        // Gives the article opened first its top bar, since the page-change listener was not in
        // place for it.
        updateTopBar();
    }

    public void onShareMenuItem() {
        shareArticle();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops download callbacks from reaching this fragment once its view is gone.
        Notifier.removeArticleListener(this);
    }
    /*
     * Start read out loud player
     * */


    public void startReadAloud(View view) {
        // The player gets the current article's readable index and title, computed the same way as
        // in setupView, so its index matches the list it was started with. A read-aloud click
        // event is then sent.
        ReadoutLoudPlayer.INSTANCE.showPopup(view, getView(), getActivity(), currentArticleIndex(), readableTitle(issue.getArticleModel().findArticle(issue.getCurrentArticle().getArticleId())));
        trackArticleEvent(0, CCIEventAction.CCIEventActionEmbedKitArticleReadOutLoudButtonClick, -1);
    }


    public void onTextSizeMenuItem(MenuItem item) {
        // A null parent places the text-size popup at the top-right below the action bar, rather
        // than under a top-bar button.
        showTextSizePopup(null);
    }

    // =======================================================================
    // ArticleDownloadListener
    // =======================================================================
    @Override
    public void onArticleDownloaded(String articleId, final int pageIndex) {
        // only if the download was issued for this issue then issue the reload
        if (articleId.equals(issue.getBasePath())) {
            // The top bar and pager are touched only inside runOnUiThread, and not at all once getActivity()
            // reports finishing.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != getActivity() && !getActivity().isFinishing()) {
                        updateTopBar();
                        // Only the page whose index the download reported is reloaded. The top bar
                        // is refreshed because the article may have just become complete.
                        pagerAdapter.reloadPage(pageIndex);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
