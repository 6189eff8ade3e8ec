/*
 * Supplies the pages of one horizontal span to a vertical pager, one item per vertical span index.
 * instantiateItem builds a PageHolder around its own FrameLayout: a dimming overlay, a web view
 * for HTML pages, a preview image and a loading view. It then calls loadPage, which fills the web
 * view with rewritten HTML or attaches a PDF controller for a single page, a spread or a merged
 * pair of pages. setPrimaryItem records the current holder, shows or hides its web client, and for
 * digital issues lines up the horizontal translation of every holder with the current one's
 * scroll. The shared holders list is checked by async and PDF callbacks so they skip holders that
 * destroyItem has already removed.
 */
package app.digital.pageview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.artifex.mupdf.viewer.LinkInfo;
import com.artifex.mupdf.viewer.PageController;
import com.valtalia.enews.activities.pageview.digital.InterstitialPageModel;

import bookmark.model.Bookmark;
import app.bookmark3.BookmarkHelper;
import app.cci.InternalUrlHandler;
import app.images.PagePosition;
import app.issue.Article;
import app.issue.ArticleInfo;
import app.issue.IssueModel;
import app.issue.Page2;
import app.issue.LayoutType;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.notifier.Notifier;
import listener.PageAdapterListener;
import app.pageview2.PageWebViewClient;
import app.pageview4.ArticleViewCallbacks;
import app.pdf.PdfMerger;
import app.settings.SettingsHolder;
import app.settings.ViewerSettings;
import app.storage.FileHelper;
import app.util.AppInfoFactory;
import app.display.DisplayUtils;
import app.util.PageImageLoader;

import analytics.AnalyticsSession;
import analytics.ArticleEvent;
import analytics.ArticleJsonConverter;
import analytics.CCIEventAction;
import analytics.CCIEventContext;
import analytics.HistoryStore;
import analytics.PageEvent;
import analytics.PageInfo;
import analytics.PageJsonConverter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import svgpath.PathParser;

/**
 * Implements PageAdapterListener so isReady can report readiness for the current page. Readiness
 * comes from the webReady and pdfReady maps, both keyed by vertical span index.
 */
public class DigitalPageAdapter extends PagerAdapter implements PageAdapterListener {

    private static final String TAG = "r3.d";
    /**
     * Default display of the activity, captured once in the constructor. Every fit, clamp and
     * offset calculation measures against it.
     */
    private final Display display;
    /**
     * Viewer settings built once for this issue source. They supply the gutter width, background
     * colour and maximum zoom factor.
     */
    private final ViewerSettings settings;
    protected SparseArray<PathParser[]> jumpPolygons = new SparseArray<>();

    /**
     * Per-item state returned to the pager as the item object. A PDF page has no web view or
     * client, and its pdfView stays null until loadPdf runs. A web page gets its web view and
     * client at creation.
     */
    private class PageHolder {
        /**
         * Root view of the item. isViewFromObject matches the pager's view against this container.
         */
        public FrameLayout container;
        /**
         * The inflated loading view. PDF controllers also receive it as their loading view.
         */
        public View pageView;
        public PageController pdfView;
        public ScrollWebView webView;
        public PageWebViewClient webClient;
        /**
         * Position of the page in the vertical pager. getItemPosition treats -2 as uninitialized
         * and rewrites the value when the page moves.
         */
        public int verticalSpanIndex;
        /**
         * Page index from the page model. getItemPosition uses it to look up the page's current
         * state.
         */
        public int pageIndex;
        /**
         * Fit mode of a web page. toggleFit picks the script to run from this flag and then flips
         * it.
         */
        boolean fitToHeight;

        /**
         * Stores the views and indices. The fitToHeight argument is taken from the auto-rotate
         * setting at creation time.
         */
        public PageHolder(FrameLayout container, View pageView, PageController pdfView, ScrollWebView webView, PageWebViewClient webClient, int verticalSpanIndex, int pageIndex, boolean fitToHeight) {
            this.fitToHeight = fitToHeight;
            this.container = container;
            this.pageView = pageView;
            this.pdfView = pdfView;
            this.webView = webView;
            this.webClient = webClient;
            this.verticalSpanIndex = verticalSpanIndex;
            this.pageIndex = pageIndex;
        }

    }

    /**
     * Weak reference to the hosting activity. Most methods dereference it directly, so they assume
     * the activity is still alive.
     */
    private WeakReference<Activity> activityRef;
    private InterstitialPageModel viewer;
    /**
     * Index of the horizontal span this adapter serves. It is passed to every viewer lookup
     * together with a vertical index.
     */
    private int horizontalSpanIndex;
    /**
     * All holders currently instantiated, in creation order. destroyItem removes entries, and
     * callbacks test membership before touching a holder.
     */
    private List<PageHolder> holders = new ArrayList<>();
    /**
     * The holder of the current page
     */
    private PageHolder currentHolder = null;
    /**
     * Per vertical index, whether the web page is ready. isReady reads this map for holders that
     * have a web view.
     */
    protected SparseArray<Boolean> webReady = new SparseArray<>();
    /**
     * Per vertical index, whether the PDF is ready. onPageReady sets the entry to true, and both
     * move-to-page callbacks set it back to false.
     */
    protected SparseArray<Boolean> pdfReady = new SparseArray<>();
    /**
     * Set by activate and cleared by deactivate. setPrimaryItem only switches web clients between
     * shown and hidden while this is true.
     */
    private boolean active;

    /**
     * Builds the viewer settings and reads the display immediately, so the activity must still be
     * reachable when the adapter is constructed.
     */
    public DigitalPageAdapter(InterstitialPageModel viewer, int spanIndex, WeakReference<Activity> activityRef) {
        this.viewer = viewer;
        this.horizontalSpanIndex = spanIndex;
        this.activityRef = activityRef;
        settings = SettingsHolder.INSTANCE.createViewerSettings(activityRef.get(), viewer.getSource());
        display = activityRef.get().getWindowManager().getDefaultDisplay();
    }

    /**
     * Slides a holder horizontally to the given translation.
     * @param holder the holder to slide
     * @param fixedOffset the translation to slide the holder to
     * @param animated whether to animate the move
     */
    private void slideHolder(PageHolder holder, float fixedOffset, boolean animated) {
        // Don't repeat if it's already done.
        if (holder.webView.getTranslationX() == fixedOffset) {
            // Returning early stops a repeated scroll event from restarting an animation that is
            // already heading to this offset.
            return;
        }
        // Only the current holder is animated, over 300 ms. Other holders jump straight to the
        // offset so they are already in place when they scroll into view.
        if (animated) {
            holder.webView.animate().translationX(fixedOffset).setDuration(300);
        } else {
            holder.webView.setTranslationX(fixedOffset);
        }
    }

    /**
     * Draws the two bitmaps side by side with the configured gutter between them. Width is the sum
     * of both widths plus the gutter, and height comes from the first bitmap. For example, 800 +
     * 800 + 20 = 1620 pixels wide.
     */
    private Bitmap joinBitmaps(Bitmap abitmap, Bitmap bbitmap) {

        int gutter = settings.getGutterWidth();

        int leftWidth;
        int rightWidth;
        int maxheight;

        if (abitmap.getWidth() > bbitmap.getWidth()) {
            leftWidth = abitmap.getWidth();
            rightWidth = bbitmap.getWidth();
            maxheight = abitmap.getHeight();
        } else {
            leftWidth = abitmap.getWidth();
            rightWidth = bbitmap.getWidth();
            maxheight = abitmap.getHeight();
        }

        // ARGB_8888 keeps the gutter area transparent, since nothing is drawn there.
        Bitmap bmOverlay = Bitmap.createBitmap(leftWidth + rightWidth + gutter, maxheight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(abitmap, 0, 0, null);
        // The second bitmap starts after the first bitmap's width plus the gutter. With a 20-pixel
        // gutter, an 800-pixel first page puts it at x = 820.
        canvas.drawBitmap(bbitmap, abitmap.getWidth() + gutter, 0, null);
        return bmOverlay;
    }

    /**
     * Keeps all holders in step with the current holder's horizontal scroll. It also corrects a
     * holder whose layout is invalidated while another holder is current.
     */
    private void attachScrollListener(final PageHolder holder) {
        holder.webView.setListener(new ScrollWebView.ScrollListener() {

            @Override
            public void onScrolled(int x, int y, int oldx, int oldy) {
                // Every holder gets its own listener, so events from holders that are not current
                // are dropped. Without this, off-screen pages would drive alignment.
                if (holder != currentHolder) {
                    // Only listen to scroll events from current holder.
                    return;
                }
                // Vertical-only scrolls leave horizontal alignment unchanged.
                if (x != oldx) {
                    for (PageHolder other : holders) {
                        // The check is on the current holder's remaining scroll range, not on the
                        // loop variable's. All holders follow the same branch for a given event.
                        if (currentHolder.webView.canScrollHorizontally(1)) {
                            // Scroll other holder to x scroll position if we still have content width leftover.
                            alignHolder(other, x);
                        } else if (!isFixed(other)) {
                            // Since we don't have any more leftover, reset non-fixed holders to zero offset.
                            resetTranslation(other);
                        }
                    }
                }
            }

            // Fires on the holder whose layout changed. It is re-aligned to the current page so it
            // is correctly placed when the user reaches it.
            @Override
            public void onInvalidated() {
                // Still on the same page.
                if (holder == currentHolder) {
                    return;
                }
                // A fixed current page aligns the changed holder to its scroll offset. Otherwise
                // the changed holder is scrolled to its right edge.
                if (isFixed(currentHolder)) {
                    // Align the holder's offset to the scroll position of current holder.
                    alignHolder(holder, currentHolder.webView.getScrollX());
                } else {
                    // Scroll the holder to end.
                    scrollToEnd(holder);
                }
            }
        });

    }

    /**
     * get the display density of the specified activity
     * @param activity the activity
     * @return the density
     */
    private int getDensityDpi(Activity activity) {
        // Reads densityDpi from the activity's default display. The result is passed to the PDF
        // controller.
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics.densityDpi;
    }

    /**
     * Finds the PageHolder with the specified index.
     * @param verticalSpanIndex the index to search for
     * @return the holder or null if none was found
     */
    private PageHolder findHolder(int verticalSpanIndex) {
        // Linear search, returning the first holder whose vertical index matches. Returns null
        // when that page is not instantiated.
        for (PageHolder holder : holders) {
            if (holder.verticalSpanIndex == verticalSpanIndex) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Retrieves the page model for the given holder.
     * @param holder the holder to check
     * @return the page model for the holder
     */
    private Page2 getPage(PageHolder holder) {
        // Resolves the page through the viewer using this adapter's horizontal span and the
        // holder's current vertical index. The result follows the holder if getItemPosition has
        // moved it.
        return viewer.getPage(horizontalSpanIndex, holder.verticalSpanIndex);
    }

    /**
     * Height in pixels the page occupies when fitted to the display. If the issue's aspect ratio
     * is at least the device's, the page fits the width; otherwise it fits the height. Example:
     * model aspect 0.75 on a 1080x1920 device (0.5625), page as wide as the model page, gives
     * scale 1 and 1080 / 0.75 = 1440.
     */
    private int computeFitHeight(PageHolder holder) {
        Page2 page = getPage(holder);
        double fitModel = viewer.getSource().getAspectRatio();
        double fitDevice = (double)DisplayUtils.getDisplayWidth(display) / DisplayUtils.getDisplayHeight(display);
        if (fitModel >= fitDevice) {
            double scale = ((double)page.getWidth() / viewer.getSource().getModelPageWidth());
            // Width-bound case: the fitted width, scaled by the page's share of the model width,
            // is divided by the page aspect ratio to get the height.
            return (int)((DisplayUtils.getDisplayWidth(display) * scale) / page.getAspectRatio());
        } else {
            double scale = ((double)page.getHeight() / viewer.getSource().getModelPageHeight());
            // Height-bound case: the display height scaled by the page's share of the model page
            // height.
            return (int)(DisplayUtils.getDisplayHeight(display) * scale);
        }
    }

    /**
     * Width counterpart of computeFitHeight, using the same choice between width-bound and
     * height-bound. Example: model aspect 0.5 on a 1080x1920 device (0.5625) is height-bound. A
     * full-height page with aspect 0.5 gives 1920 * 0.5 = 960.
     */
    private int computeFitWidth(PageHolder holder) {
        Page2 page = getPage(holder);
        double fitModel = viewer.getSource().getAspectRatio();
        double fitDevice = (double)DisplayUtils.getDisplayWidth(display) / DisplayUtils.getDisplayHeight(display);
        if (fitModel >= fitDevice) {
            double scale = ((double)page.getWidth() / viewer.getSource().getModelPageWidth());
            return (int)(DisplayUtils.getDisplayWidth(display) * scale);
        } else {
            double scale = ((double)page.getHeight() / viewer.getSource().getModelPageHeight());
            return (int)((DisplayUtils.getDisplayHeight(display) * scale) * page.getAspectRatio());
        }
    }


    /**
     * Prepares an html page for rendering by adjusting its viewport scale.
     * @param file the page to load
     * @return the final html
     */
    private String prepareHtml(PageHolder holder, File file) {
        // Reads the whole page into memory so its viewport values can be rewritten before loading.
        String page = FileHelper.readFileString(file);

        double scaleY = computeScale();
        // On API levels below 19, non-fixed pages are scaled through the web view itself as a
        // percentage. A scale of 0.46875 becomes an initial scale of 46.
        if (Build.VERSION.SDK_INT < 19 && !isFixed(holder)) {
            holder.webView.setInitialScale((int) (scaleY * 100));
        } else {
            // The viewport is only rewritten when the html root carries the portrait scaled class,
            // either with the XHTML namespace or without it. Both the initial-scale and
            // minimum-scale are replaced, so the page cannot zoom out past its fitted size.
            if (page.contains("<html xmlns=\"http://www.w3.org/1999/xhtml\" class=\"portrait scaled")) {
                // Only the literal values initial-scale=1.0 and minimum-scale=0.3 are matched.
                // Pages declaring other values keep them.
                page = page.replace("initial-scale=1.0", "initial-scale=" + scaleY).replace("minimum-scale=0.3", "minimum-scale=" + scaleY);
            } else if (page.contains("<html class=\"portrait scaled")) {
                page = page.replace("initial-scale=1.0", "initial-scale=" + scaleY).replace("minimum-scale=0.3", "minimum-scale=" + scaleY);
            }
        }

        // A maximum zoom factor of -1 means no override, and the page's own maximum-scale stays.
        if (settings.getMaxZoomFactor() != -1d) {
            if (page.contains("maximum-scale=")) {
                final String maxScale = "maximum-scale=";
                int scaleIndex = page.indexOf(maxScale);
                if (scaleIndex != -1) {
                    // Only the first maximum-scale is replaced. The pattern takes digits with an
                    // optional decimal part, so a value such as 2.5 becomes the configured factor.
                    page = page.replaceFirst("maximum-scale=[0-9]*\\.?[0-9]*", maxScale + settings.getMaxZoomFactor());
                }
            }
        }

        return page;
    }

    /**
     * Fitted height, never taller than the display. A 1440-pixel fit on a 1920-pixel display stays
     * at 1440.
     */
    private int clampHeight(PageHolder holder) {
        return Math.min(computeFitHeight(holder), DisplayUtils.getDisplayHeight(display));
    }

    /**
     * Fitted width, never wider than the display. A 2160-pixel fit becomes 1080 on a 1080-pixel
     * display.
     */
    private int clampWidth(PageHolder holder) {
        int clampedWidth = Math.min(computeFitWidth(holder), DisplayUtils.getDisplayWidth(display));

        return clampedWidth;
    }

    /**
     * Display height in dp, truncated. With a density of 3.0, 1920 pixels give 640.
     */
    private int getHeightDp() {
        float density = activityRef.get().getResources().getDisplayMetrics().density;
        return (int)(DisplayUtils.getDisplayHeight(display) / density);
    }

    /**
     * Display width in dp, truncated. With a density of 3.0, 1080 pixels give 360.
     */
    private int getWidthDp() {
        float density = activityRef.get().getResources().getDisplayMetrics().density;
        return (int)(DisplayUtils.getDisplayWidth(display) / density);
    }

    /**
     * Adds a half-transparent black overlay that fills the container. It is added first, so the
     * page views added later are stacked above it.
     */
    private View addDimmingView(FrameLayout container) {
        View view = new View(activityRef.get());
        view.setBackgroundColor(Color.BLACK);
        view.setAlpha(0.5f);
        container.addView(view);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Whether the page of the given holder has a fixed layout.
     */
    private boolean isFixed(PageHolder holder) {
        // Looks the page up by the holder's current vertical index each time, so the answer
        // follows moved holders.
        return getPage(holder).isFixedLayout();
    }

    /**
     * Creates a new PageHolder
     * @param page the page stored in this holder
     * @param dimUponClickListener the overlay view used for dimming the page
     * @param loadingView the loading view to associate with this page
     * @param verticalSpanIndex the vertical spanIndex of this page
     * @return the newly created page holder
     */
    private PageHolder createHolder(Page2 page, View dimUponClickListener, View loadingView, int verticalSpanIndex, FrameLayout container) {
        // Builds the holder only. Views are added to the container later by instantiateItem and
        // loadPdf.
        PageHolder holder = null;
        // PDF pages get no web view or client. Their pdfView is attached later by loadPdf,
        // possibly after an asynchronous merge.
        if (page.isPdf()) {
            holder = new PageHolder(container, loadingView, null, null, null, verticalSpanIndex, page.getIndex(),
                    SettingsHolder.INSTANCE.getSettings().isAutoRotate());
        } else {
            PageWebViewClient webClient = new PageWebViewClient(activityRef, viewer, page.getIndex());
            ScrollWebView webView = new ScrollWebView(activityRef.get());

            webView.setVisibility(View.VISIBLE);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setWebViewClient(webClient);

            // Wide viewport and built-in zoom without on-screen controls let the page's viewport
            // meta tag and pinch gestures control scale. File URLs are denied access to other
            // files and origins.
            final WebSettings webSettings = webView.getSettings();
            webSettings.setUseWideViewPort(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);

            // Exposes a bridge object named "app" to the page's JavaScript. It is bound to this
            // adapter, the vertical index, the web view and the client.
            webView.addJavascriptInterface(new WebAppInterface(this, verticalSpanIndex, webView, webClient), "app");
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
            webView.setVerticalFadingEdgeEnabled(false);
            webView.setHorizontalFadingEdgeEnabled(false);
            // Replaces the transparent background set above with the configured background colour.
            webView.setBackgroundColor(settings.getBackgroundColor());

            // The client receives the dimming overlay so it can drive dimming from page events.
            webClient.setOverlayView(dimUponClickListener);
            holder = new PageHolder(container, loadingView, null, webView, webClient, verticalSpanIndex, page.getIndex(),
                    SettingsHolder.INSTANCE.getSettings().isAutoRotate());
            // The client also holds the loading view, in addition to the holder's pageView.
            holder.webClient.setLoadingView(loadingView);

        }
        return holder;
    }

    /**
     * Loads the holder's content. PDF pages go through loadPdf or loadMergedPdf; web pages are
     * read, rewritten by prepareHtml and loaded into the web view. Missing files are skipped, so
     * the preview and loading view remain on screen.
     */
    private void loadPage(PageHolder holder) {
        Page2 page = getPage(holder);

        // For pdf only
        if (page.isPdf()) {
            String pdfName = page.getPdfName();
            File pdf = viewer.getSource().resolveResource(pdfName);
            // Portrait shows the page's own PDF. Landscape picks a file by the span's position
            // among the spreads.
            if (activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (pdf.exists()) {
                    loadPdf(holder, pdf, page.isFixedLayout());
                }
            } else {
                String currentPageName;
                String nextPageName;
                File currentPageFile;
                File nextPageFile;
                // As in loadPreview: the span's place among the spans that are not interstitial.
                int span = viewer.toSpanLocalIndex(horizontalSpanIndex);
                // Number of spans that are not interstitial. It is computed from the local index
                // of the last page plus one, so 12 pages mapping to local index 5 give 6.
                int pages = viewer.toSpanLocalIndex(viewer.getPageCount(false) - 1) + 1;
                int visiblePageNumber = viewer.getSource().getVisiblePageNumber(span);
                currentPageName = viewer.getSource().getSpread(visiblePageNumber).getPage(0).getPageName();
                currentPageFile = viewer.getSource().resolveResource(currentPageName);
                // The first and last spans show a single page. The last span uses the final page
                // name, and the first uses the name at visiblePageNumber.
                if (span == 0 || span == pages - 1) {
                    int i = span == pages - 1 ? viewer.getSource().getPageNames().size() - 1 : visiblePageNumber;
                    currentPageName = viewer.getSource().getPageNames().get(i);
                    currentPageFile  = viewer.getSource().resolveResource(currentPageName);
                    if (currentPageFile.exists()) {
                        loadPdf(holder, currentPageFile, page.isFixedLayout());
                    }
                } else {
                    // A page already flagged as a spread is one PDF. Otherwise the page and the
                    // following one are merged side by side.
                    if (viewer.getSource().isSpreadAt(visiblePageNumber)) {
                        if (currentPageFile.exists()) {
                            loadPdf(holder, currentPageFile, page.isFixedLayout());
                        }
                    } else {
                        nextPageName = viewer.getSource().getSpread(visiblePageNumber + 1).getPage(0).getPageName();
                        nextPageFile = viewer.getSource().resolveResource(nextPageName);
                        // Both files must exist before merging. If either is missing, nothing
                        // loads.
                        if (currentPageFile.exists() && nextPageFile.exists()) {
                            loadMergedPdf(holder, currentPageName, currentPageFile, nextPageName, nextPageFile);
                        }
                    }
                }
            }

        } else {
            String page2 = null;
            boolean validPage = false;
            // Portrait files are used for digital issues whose page is available, or when the
            // device is in portrait and the page at this index is available.
            if ((viewer.getSource().isDigital() && viewer.getSource().isPageAvailable(page)) ||
                    (activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                            && viewer.getSource().isPageAvailableAt(page.getIndex()))) {
                page2 = viewer.getSource().getPortraitPages().get(page.getIndex());
            } else if (!viewer.getSource().isDigital() && activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && viewer.getSource().isInterstitialAt(page.getIndex())
                    && viewer.getSource().isPageAvailableAt(page.getIndex())) {
                page2 = viewer.getSource().getPortraitPages().get(page.getIndex());
            } else if (viewer.getSource().isDigital() || activityRef.get().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
                    || !(activityRef.get() instanceof ArticleViewCallbacks) || ((ArticleViewCallbacks) activityRef.get()).onPageChanged(page.getIndex())) {
                page2 = viewer.getSource().getLandscapePages().get(page.getIndex());
            }

            // A chosen file other than xhtml or html throws. No file chosen means the page is
            // logged as not ready.
            if (page2 != null) {
                if (page2.endsWith(".xhtml") || page2.endsWith(".html")) {
                    validPage = true;
                } else {
                    throw new RuntimeException("Page was not a supported type. (Must be xhtml or html)");
                }
            }

            if (validPage) {
                File file = viewer.getSource().resolveResource(page2);
                // The file URL is used as the base URL so the page's relative resources resolve
                // next to it.
                String url = "file://" + file.getPath();
                Log.i(DigitalPageAdapter.class.getName(), "Now Loading '" + url + "'");
                if (file.exists()) {
                    String html = prepareHtml(holder, file);

                    // The MIME type follows the extension so XHTML is parsed as XML and HTML as
                    // HTML.
                    if (page2.endsWith(".xhtml")) {
                        holder.webView.loadDataWithBaseURL(url, html, "application/xhtml+xml", "UTF-8", null);
                    } else if (page2.endsWith(".html")) {
                        holder.webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
                    }

                } else {
                    Log.i(DigitalPageAdapter.class.getName(), "Page not ready yet");
                }
            } else {

                Log.i(DigitalPageAdapter.class.getName(), "Page not ready yet");
            }
        }
    }


    /**
     * Loads the pdf into the page holder.
     */
    private void loadPdf(PageHolder holder, File pdf, boolean fixed) {

        // The controller gets auto-rotate as 1 or 0, the fixed-layout flag and the reader style.
        // Landscape shows two pages per screen, portrait one.
        PageController view = new PageController(activityRef.get(), getDensityDpi(activityRef.get()), pdf.getAbsolutePath(), SettingsHolder.INSTANCE.getSettings().isAutoRotate() ? 1 : 0, fixed, SettingsHolder.INSTANCE.getSettings().getReaderStyle());
        int orientation = activityRef.get().getResources().getConfiguration().orientation;
        view.getLayout().setPagesPerScreen(orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1);
        // Sets the holder's pdfView before listeners and layout are attached, so allPagesReady
        // counts the holder as loaded from this point.
        holder.pdfView = view;
        holder.pdfView.setLoadingView(holder.pageView);
        // Keeps pdfReady in step with the controller and turns zoom gestures and link taps into
        // analytics events or navigation.
        holder.pdfView.setListener(new PageController.Listener() {
            @Override
            public void onReadyToMoveToPreviousPage() {
                Log.d("ARA ", " Got it here! onReadyToMoveToPreviousPage");
                pdfReady.put(holder.verticalSpanIndex,false);
            }
            // Pinch zoom becomes an article event when the touched link points to a known article.
            // Otherwise it becomes a page event for the issue's current page.
            @Override
            public void onScaleOnPage(int pageIndex, String url, boolean isZoomDecreased, float scale) {

                Log.d(TAG, "onScaleOnPage : " + pageIndex  + " With link : " + url +  " isZoomOut : " + isZoomDecreased + " scale : " + scale);

                // Article tracking requires a non-empty link recognised as an article touch and an
                // article found in the article model. A recognised link without an article records
                // nothing.
                if (url != null && !url.isEmpty() && InternalUrlHandler.isArticleTouchedCallback(url)) {
                    String articleId = InternalUrlHandler.getArticleId(url);
                    Article article = viewer.getSource().getArticleModel().findArticle(articleId);
                    if (article != null) {
                        trackArticleView(CCIEventContext.CCIEventContextEmbedKitPageView, isZoomDecreased ? CCIEventAction.CCIEventActionEmbedKitPageZoomPinchOut : CCIEventAction.CCIEventActionEmbedKitPageZoomPinchIn , viewer.getSource(), article, scale);
                    }
                } else {
                    trackPageView(CCIEventContext.CCIEventContextEmbedKitPageView, isZoomDecreased ? CCIEventAction.CCIEventActionEmbedKitPageZoomPinchOut : CCIEventAction.CCIEventActionEmbedKitPageZoomPinchIn , viewer.getSource().getCurrentPage(), viewer.getSource(), scale);
                }
            }

            @Override
            public void onReadyToMoveToNextPage() {
                Log.d("ARA ", " Got it here! onReadyToMoveToNextPage");
                pdfReady.put(holder.verticalSpanIndex,false);
            }
            @Override
            public void onDoubleTapOnPage(int pageIndex, String url, boolean isZoomDecreased, float scale) {

                Log.d(TAG, "onDoubleTapOnPage : " + pageIndex  + " With link : " + url +  " isZoomOut : " + isZoomDecreased + " scale : " + scale);

                if (url != null && !url.isEmpty() && InternalUrlHandler.isArticleTouchedCallback(url)) {
                    String articleId = InternalUrlHandler.getArticleId(url);
                    Article article = viewer.getSource().getArticleModel().findArticle(articleId);
                    if (article != null) {
                        trackArticleView(CCIEventContext.CCIEventContextEmbedKitPageView, isZoomDecreased ? CCIEventAction.CCIEventActionEmbedKitPageZoomDoubleTapOut : CCIEventAction.CCIEventActionEmbedKitPageZoomDoubleTapIn , viewer.getSource(), article, scale);
                    }
                } else {
                    trackPageView(CCIEventContext.CCIEventContextEmbedKitPageView, isZoomDecreased ? CCIEventAction.CCIEventActionEmbedKitPageZoomDoubleTapOut : CCIEventAction.CCIEventActionEmbedKitPageZoomDoubleTapIn , viewer.getSource().getCurrentPage(), viewer.getSource(), scale);
                }
            }

            @Override
            public void onPageReady() {
                Log.d("ARA ", " Got it here!");
                pdfReady.put(holder.verticalSpanIndex,true);
            }
            @Override
            public void onLinkClicked(LinkInfo linkInfo) {
                Log.d(TAG, "Got link clicked reported from pdf : " + linkInfo);
                // The file scheme is stripped so internal article links can be parsed as plain
                // URLs.
                String url = linkInfo.link.uri.replace("file://", "");
                if (url != null && holders.contains(holder) && holder.pdfView != null) {
                    if (InternalUrlHandler.isArticleTouchedCallback(url)) {
                        String articleId = InternalUrlHandler.getArticleId(url);
                        if (articleId != null) {
                            // When the issue has an articles JSON, the article must exist in the
                            // model. Without one, any article id is accepted.
                            if (!viewer.getSource().hasArticlesJson() || viewer.getSource().getArticleModel().findArticle(articleId) != null) {
                                ArticleInfo articleInfo = viewer.getSource().findArticleById(articleId);
                                if (articleInfo != null) {
                                    // Articles marked as containing a table zoom the PDF onto the
                                    // article's rectangle. Other articles open through
                                    // openInternalLink.
                                    if (articleInfo.isTableInArticle()) {
                                        holder.pdfView.getView().zoomToRect(articleInfo.getObjectRect(), linkInfo);
                                    } else {
                                        openInternalLink(url);
                                    }
                                }
                            }
                        }
                    } else if (InternalUrlHandler.isExternalLink(Uri.parse(url)) ) {
                        openUri(Uri.parse(url));
                    }
                }
            }
        });
        // Added after the loading view, so the PDF view is stacked above the preview.
        holder.container.addView(holder.pdfView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the side-by-side PDF of two pages in landscape. The merged file sits next to the
     * current page and is named after it with a "_landscape.pdf" suffix, so later loads reuse it.
     */
    private void loadMergedPdf(final PageHolder holder, String currentPageName, File currentPageFile, String nextPageName, File nextPageFile) {

        // Example: /issue/p4.pdf produces /issue/p4_landscape.pdf. The path is cut at the last dot
        // in the absolute path.
        String pdfPath = currentPageFile.getAbsolutePath().substring(0, currentPageFile.getAbsolutePath().lastIndexOf(".")) + "_landscape.pdf";
        final File mergedPdf = new File(pdfPath);
        if (!mergedPdf.exists()) {
            // Merging runs off the main thread. The arguments are passed in the order output,
            // first page, second page.
            new AsyncTask<Object, Void, File>() {
                @Override
                protected File doInBackground(Object... paths) {
                    return PdfMerger.mergePdfs(new File((String)paths[0]), new File((String)paths[1]), new File((String)paths[2]));
                }
                @Override
                protected void onPostExecute(File pdf) {
                    // The holder may have been destroyed while merging, so loading only continues
                    // if it is still in the list and the merged file exists.
                    if (pdf != null && pdf.exists() && holders.contains(holder)) {
                        loadPdf(holder, pdf, false);
                    }
                }
            }.execute(pdfPath, currentPageFile.getAbsolutePath(), nextPageFile.getAbsolutePath());
        } else {
            // Merged PDFs are always loaded as not fixed, whatever the page's own setting.
            loadPdf(holder, mergedPdf, false);
        }
    }

    private void resetTranslation(PageHolder holder) {
        // Clears only the translation. The web view's scroll position is left as it is.
        holder.webView.setTranslationX(0);
    }

    private void alignToCurrent(PageHolder holder) {
        // Centers the holder using the current holder's fitted width. Only the current holder
        // itself is animated.
        moveHolder(holder, currentHolder, holder == currentHolder);
    }

    /**
     * Aligns a holder relative to the current holder's width and the given scroll offset.
     * @param holder the holder to align
     * @param offset the horizontal scroll offset of the current holder
     */
    private void alignHolder(PageHolder holder, int offset) {
        // The current holder's fitted width, minus its scroll offset, minus the wider of this
        // holder's fit or the display. Example: 2160 - 500 - 1080 = 580 slides the holder right by
        // 580. With offset 1200 the result is -120.
        int fixedOffset = computeFitWidth(currentHolder) - offset - Math.max(computeFitWidth(holder), DisplayUtils.getDisplayWidth(display));
        // For a zero or negative result the holder is scrolled instead, by the same amount, and
        // translation is reset to zero. In the example it scrolls to x = 120.
        if (fixedOffset <= 0) {
            holder.webView.scrollTo(fixedOffset * -1, 0);
            fixedOffset = 0;
        }
        slideHolder(holder, fixedOffset, holder == currentHolder);
    }

    private void moveHolder(PageHolder holder, PageHolder target, boolean animated) {
        // Half the gap between the display and the target's fitted width, negated. A 900-pixel fit
        // on a 1080-pixel display gives -90, using integer division.
        int fixedOffset = -(int) ((DisplayUtils.getDisplayWidth(display) - computeFitWidth(target)) / 2);
        slideHolder(holder, fixedOffset, animated);
    }

    private void resetOffset(PageHolder holder) {
        // Centers a holder against its own fitted width, without animation.
        moveHolder(holder, holder, false);
    }

    /**
     * Shows a bitmap of the page while the real content loads, and for digital issues also sizes
     * the preview and sets up alignment. The landscape branch below chooses images the same way
     * loadPage chooses PDFs. A missing image reveals the error view instead.
     */
    private void loadPreview(Page2 page, PageHolder holder, FrameLayout container, View loadingView) {
        Bitmap bitmap = null;

        ImageView previewImage = (ImageView)loadingView.findViewById(ViewIds.previewImage);
        // Align-top issues in portrait pin the preview to the top instead of centering it.
        if (viewer.getSource().isAlignTop() && activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            previewImage.setScaleType(ImageView.ScaleType.FIT_START);
        }

        if (viewer.getSource().isDigital()) {
            String pageId = viewer.getSource().getPageIds().get(page.getIndex());
            bitmap = BitmapFactory.decodeFile(Uri.parse("file://" + viewer.getSource().resolveResource(pageId).getPath()).getPath());

            double targetWidth = clampWidth(holder);
            double targetHeight = clampHeight(holder);
            double targetAspectRatio = targetWidth / targetHeight;
            // A missing bitmap takes the target ratio, so neither crop branch runs.
            double aspectRatio = bitmap != null ? (double)bitmap.getWidth() / bitmap.getHeight() : targetAspectRatio;

            // A bitmap taller than the target is cut from the top to the target ratio. Example:
            // 1000x2000 against a 0.6 target keeps 1000x1666.
            if (aspectRatio < targetAspectRatio) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), (int)(bitmap.getWidth() / targetAspectRatio));
            } else if (aspectRatio > targetAspectRatio && aspectRatio > 2) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int)(bitmap.getHeight() * targetAspectRatio), bitmap.getHeight());
            }

            previewImage.setBackgroundColor(settings.getBackgroundColor());
            previewImage.setImageBitmap(bitmap);
            previewImage.invalidate();
            previewImage.requestLayout();
            // The preview leaves the loading view, which is added to the container on its own.
            ((ViewGroup) previewImage.getParent()).removeView(previewImage);
            container.addView(previewImage);

            int overlayViewWidth = clampWidth(holder);
            int overlayViewHeight = clampHeight(holder);
            // compute the ratio of the design width to the clamped width
            double designRatio = (double)viewer.getSource().getDesignWidth()/overlayViewWidth;
            // When the design width is just under the clamped width (ratio between 0.95 and 1),
            // the design width is used and the height shrinks by the same ratio. Example: 1000
            // against 1040 gives about 0.9615.
            if (designRatio < 1 && designRatio > 0.95) {
                overlayViewWidth = viewer.getSource().getDesignWidth();
                overlayViewHeight = (int)(designRatio * (double)overlayViewHeight);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(overlayViewWidth, overlayViewHeight);
            params.gravity = Gravity.CENTER;

            previewImage.setLayoutParams(params);
            // Fixed pages follow the current page's scroll through the listener. Other pages are
            // centered at once.
            if (isFixed(holder)) {
                attachScrollListener(holder);
            } else {
                resetOffset(holder);
            }
        }
        // In landscape a span's place among the spans that are not interstitial, as among the
        // spreads, gives its spread.
        int span = viewer.toSpanLocalIndex(horizontalSpanIndex);
        // Same count of spans that are not interstitial as in loadPage.
        int pages = viewer.toSpanLocalIndex(viewer.getPageCount(false) - 1) + 1;
        IssueModel issueModel = viewer.getSource();
        int index = page.getIndex();
        int visiblePageNumber = viewer.getSource().getVisiblePageNumber(span);

        // This selection runs for digital and other issues alike and replaces any bitmap loaded
        // above.
        if (activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            String pageId = issueModel.getPageIds().get(index);
            String pagePath = issueModel.resolveResource(pageId).getPath();
            // The image key is the part of the resolved path after "/files/".
            String imageUrl = pagePath.substring( pagePath.lastIndexOf("/files/") + 7, pagePath.length() );
            bitmap = PageImageLoader.load(imageUrl, activityRef.get().getResources().getDisplayMetrics().widthPixels, activityRef.get().getResources().getDisplayMetrics().heightPixels);
            if (bitmap != null) {
                double targetAspectRatio = (double)bitmap.getWidth() / bitmap.getHeight();
                // A landscape-shaped image in portrait keeps only its left half. Example:
                // 2000x1400 gives a ratio of about 1.43 and is cut to 1000x1400.
                if (targetAspectRatio > 1) {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int)(bitmap.getHeight() * (targetAspectRatio/2)), bitmap.getHeight());
                }

            }
        } else if (!viewer.isInterstitialSpan(horizontalSpanIndex) && (span == 0 || span == pages - 1)) {
                int i = span == pages - 1 ? issueModel.getPageIds().size() - 1 : index;
                String pageId = issueModel.getPageIds().get(i);
                String pagePath = issueModel.resolveResource(pageId).getPath();
                String imageUrl = pagePath.substring( pagePath.lastIndexOf("/files/") + 7, pagePath.length() );
                bitmap = PageImageLoader.load(imageUrl, activityRef.get().getResources().getDisplayMetrics().widthPixels, activityRef.get().getResources().getDisplayMetrics().heightPixels);

        } else {
            // Spread pages and interstitials show their own image. Other spans join the page and
            // the next one with joinBitmaps.
            if (issueModel.isSpreadAt(visiblePageNumber)) {
                String pageId = issueModel.getSpread(visiblePageNumber).getPage(0).getPageId();
                String pagePath = issueModel.resolveResource(pageId).getPath();
                String imageUrl = pagePath.substring( pagePath.lastIndexOf("/files/") + 7, pagePath.length() );
                bitmap = PageImageLoader.load(imageUrl, activityRef.get().getResources().getDisplayMetrics().widthPixels, activityRef.get().getResources().getDisplayMetrics().heightPixels);
            } else if (issueModel.isInterstitialAt(page.getIndex())) {
                String pageId = issueModel.getPageIds().get(page.getIndex());
                String pagePath = issueModel.resolveResource(pageId).getPath();
                String imageUrl = pagePath.substring( pagePath.lastIndexOf("/files/") + 7, pagePath.length() );
                bitmap = PageImageLoader.load(imageUrl, activityRef.get().getResources().getDisplayMetrics().widthPixels, activityRef.get().getResources().getDisplayMetrics().heightPixels);
            } else {
                String pageId = issueModel.getSpread(visiblePageNumber).getPage(0).getPageId();
                String pagePath = issueModel.resolveResource(pageId).getPath();
                String imageUrl = pagePath.substring( pagePath.lastIndexOf("/files/") + 7, pagePath.length() );
                Bitmap bitmap1 = PageImageLoader.load(imageUrl, activityRef.get().getResources().getDisplayMetrics().widthPixels, activityRef.get().getResources().getDisplayMetrics().heightPixels);

                String pageId2 = issueModel.getSpread(visiblePageNumber + 1).getPage(0).getPageId();
                String pagePath2 = issueModel.resolveResource(pageId2).getPath();
                String imageUrl2 = pagePath2.substring( pagePath2.lastIndexOf("/files/") + 7, pagePath2.length() );
                Bitmap bitmap2 = PageImageLoader.load(imageUrl2, activityRef.get().getResources().getDisplayMetrics().widthPixels, activityRef.get().getResources().getDisplayMetrics().heightPixels);
                // If either half fails to load, bitmap stays null and the error view appears.
                if (bitmap1 != null && bitmap2 != null) {
                    bitmap = joinBitmaps(bitmap1, bitmap2);
                }
            }
        }

        if (bitmap != null) {
            previewImage.setBackgroundColor(settings.getBackgroundColor());
            previewImage.setImageBitmap(bitmap);
            previewImage.invalidate();
            previewImage.requestLayout();
        } else {
            View imageError = loadingView.findViewById(ViewIds.imageError);
            imageError.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds an article analytics event and always sends it through the notifier. It is also
     * recorded in history when the side menu is enabled. Missing article info leaves the URL, name
     * and byline empty.
     */
    private void trackArticleView(CCIEventContext eventContext, CCIEventAction eventAction, IssueModel model, Article article, float zoomFactor) {
        ArticleInfo articleInfo = model.findArticleById(article.getArticleId());
        ArticleEvent event = new ArticleEvent(eventContext, eventAction, article.getHeadline(), zoomFactor, AppInfoFactory.create(activityRef.get().getBaseContext()),
                new AnalyticsSession(model.getDisplayName(), model.getIssueName(), model.getZone(), model.getEdition(),
                        model.getIssueDateString(), model.getIndexer().getName(), model.getBasePath(), model.getBasePath()),
                new PageInfo("", "", "", "", ""), article.getHeadline(), article.getArticleId(), articleInfo != null ? articleInfo.getOnlineUrl() : "",
                articleInfo != null ? articleInfo.getName() : "", articleInfo != null ? articleInfo.getByline() : "", "");

        if (SettingsHolder.INSTANCE.getSettings().isSideMenu()) {
            HistoryStore.getInstance().record(event, new ArticleJsonConverter());
        }

        Notifier.notifyIssueComplete(event);

    }

    private void scrollToEnd(PageHolder holder) {
        // Scrolls to the rightmost position: fitted width minus display width. A 2160-pixel fit on
        // a 1080-pixel display scrolls to 1080.
        int x = computeFitWidth(holder) - DisplayUtils.getDisplayWidth(display);
        holder.webView.scrollTo(x, 0);
    }

    /**
     * Only web pages have a client to notify. PDF holders are skipped.
     */
    private void hideWebView(PageHolder holder) {
        Log.d(DigitalPageAdapter.class.getName(), "Hiding web view in horizonal spanIndex " + horizontalSpanIndex + ", vertical spanIndex " + holder.verticalSpanIndex);
        if (holder.webClient != null) {
            holder.webClient.onHidden();
        }
    }

    private void showWebView(PageHolder holder) {
        Log.d(DigitalPageAdapter.class.getName(), "Showing web view in horizonal spanIndex " + horizontalSpanIndex + ", vertical spanIndex " + holder.verticalSpanIndex);
        if (holder.webClient != null) {
            holder.webClient.onShown();
        }
    }

    /**
     * Marks the adapter active and shows the current page's web client if one is set.
     */
    public void activate() {
        active = true;
        if (currentHolder != null) {
            showWebView(currentHolder);
        }
    }

    /**
     * Flips the fit mode of every holder. Web holders run the script for their current flag and
     * then invert it, and PDF holders toggle their own view.
     */
    public void toggleFit() {
        // The current holder is handled first, then all others. The loop skips the current holder
        // so it is not toggled twice.
        if (currentHolder.pdfView != null) {
            currentHolder.pdfView.getView().toggleFit();
        } else {

            currentHolder.webView.evaluateJavascript(
                    currentHolder.fitToHeight
                            ? "javascript:fitToHeight()"
                            : "javascript:fitToWidth()"
                    ,
                    null);

            currentHolder.fitToHeight = !currentHolder.fitToHeight;
        }

        for (PageHolder holder: holders) {
            if (holder == currentHolder) {
                continue;
            }

            // Holders with neither a PDF nor a web view are left unchanged.
            if (holder.pdfView != null) {
                holder.pdfView.getView().toggleFit();
            } else if (holder.webView != null) {

                holder.webView.evaluateJavascript(
                        holder.fitToHeight
                                ? "javascript:fitToHeight()"
                                : "javascript:fitToWidth()"
                        ,
                        null);

                holder.fitToHeight = !holder.fitToHeight;
            }
        }
    }

    /**
     * Computes the scale by dividing the coordinate system size (dp) by the designed width, capped at 1.
     * @return the calculated scale, to be applied in the web view
     */
    protected double computeScale() {
        // Ratio of the display's dp size to the design width, capped at 1. Width-bound example:
        // 360 dp / 768 = 0.46875. Height-bound cases use the height in dp times the issue aspect
        // ratio as the width.
        double fitModel = viewer.getSource().getAspectRatio();
        double fitDevice = (double) getWidthDp() / getHeightDp();
        double maxZoomFactor = fitModel >= fitDevice
                ? (double) getWidthDp() / viewer.getSource().getDesignWidth()
                : (double) getHeightDp() * viewer.getSource().getAspectRatio() / viewer.getSource().getDesignWidth();
        return maxZoomFactor > 1d ? 1d : maxZoomFactor;
    }

    /**
     * Destroys every holder's web view and PDF controller. The holders stay in the list.
     */
    protected void releaseViews(ViewGroup rootView) {
        for (PageHolder holder: holders) {
            if (holder.webView != null) {
                rootView.removeView(holder.webView);
                holder.webView.destroy();
            }

            if (holder.pdfView != null) {
                holder.pdfView.destroy();
                holder.pdfView = null;
            }
        }
    }

    public Bookmark createPageSource() {
        // Creates a page bookmark from the current page's container and the issue's current page
        // id. It needs a current holder.
        return BookmarkHelper.createBookmark(currentHolder.container, viewer.getSource(),
                viewer.getSource().getCurrentPage().getId(), LayoutType.PAGE);
    }

    public Bitmap captureBitmap() {
        // Captures the current page's container as a bitmap.
        return DisplayUtils.captureView(currentHolder.container);
    }

    /**
     * Only passed on when the activity implements ArticleViewCallbacks. Otherwise nothing happens.
     */
    public void openExternal(String url) {
        if (activityRef.get() instanceof ArticleViewCallbacks) {
            ((ArticleViewCallbacks)activityRef.get()).onIssueChanged(url);
        }
    }

    public void openUri(Uri uri) {
        // Hands the URI to whichever activity handles ACTION_VIEW for it.
        activityRef.get().startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Opens the linked article, moves the page position to the article id and shows the bottom
     * bar. It uses the same article check as PDF link taps.
     */
    public void openInternalLink(String url) {
        String articleId = InternalUrlHandler.getArticleId(url);
        if (articleId != null) {
            if (!viewer.getSource().hasArticlesJson() || viewer.getSource().getArticleModel().findArticle(articleId) != null) {
                viewer.getSource().openArticle(viewer.getSource().findArticleById(articleId));
                PagePosition.INSTANCE.moveToNamed(articleId);
                if (activityRef.get() instanceof ArticleViewCallbacks) {
                    ArticleViewCallbacks callbacks = (ArticleViewCallbacks) activityRef.get();
                        callbacks.setBottomBarState(true, true);
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the item's views and releases its web and PDF resources. Removing the holder
        // from the list makes pending callbacks skip it.
        PageHolder holder = (PageHolder) object;
        container.removeView(holder.container);

        if (holder.webView != null) {
            holder.webView.destroy();
        }

        if (holder.pdfView != null) {
            holder.pdfView.destroy();
            holder.pdfView = null;
        }

        holders.remove(holder);
    }

    /**
     * Marks the adapter inactive and hides the current page's web client.
     */
    public void deactivate() {
        active = false;
        if (currentHolder != null) {
            hideWebView(currentHolder);
        }
    }

    /**
     * PDF pages report the fit mode from their view, web pages from the holder flag. It needs a
     * current holder.
     */
    public boolean isFitHeight() {
        if (currentHolder.pdfView != null) {
            return currentHolder.pdfView.getView().isFitToHeight();
        }  else {
            return currentHolder.fitToHeight;
        }
    }

    /**
     * True only when a current holder exists and every holder has a web or PDF view. PDF holders
     * without a loaded controller make this false.
     */
    public boolean allPagesReady() {
        boolean ready = currentHolder != null && (currentHolder.pdfView != null || currentHolder.webView != null);
        if (ready) {
            for (PageHolder holder: holders) {
                if (holder.webView == null && holder.pdfView == null) {
                    return false;
                }
            }
        }

        return ready;
    }

    @Override
    public int getCount() {
        // One pager item per page of this horizontal span.
        return viewer.getSpanPageCount(horizontalSpanIndex);
    }

    /**
     * Returns the holder's position, updating its vertical index when the page has moved.
     * @param object the object to change
     * @return the new position of the object
     */
    @Override
    public int getItemPosition(Object object) {
        PageHolder holder = (PageHolder) object;
        // -1 from the viewer drops the item so the pager destroys it. Any other value except the
        // -2 marker becomes the holder's new vertical index.
        int newPosition = viewer.getPageState(horizontalSpanIndex, holder.pageIndex);
        if (newPosition == -1) {
            // The page is no longer related.
            return POSITION_NONE;
        } else if (holder.verticalSpanIndex == -2) {
            // Uninitialized holder.
            return POSITION_UNCHANGED;
        } else {
            // The page has been moved, update the index and return the new one.
            holder.verticalSpanIndex = newPosition;
            return newPosition;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Builds the page's container in stacking order: dimming overlay, web view, preview,
        // loading view. The load starts only after the holder is registered and attached.
        Page2 page = viewer.getPage(horizontalSpanIndex, position);
        FrameLayout container1 = new FrameLayout(activityRef.get());
        View dimUponClickListener = addDimmingView(container1);
        View loadingView = activityRef.get().getLayoutInflater().inflate(LayoutIds.pageLoading, null);
        PageHolder holder = createHolder(page, dimUponClickListener, loadingView, position, container1);
        holders.add(holder);
        // Digital web pages load in overview mode and are pinned to the right. Other web pages
        // stay invisible here.
        if (!page.isPdf()) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if(viewer.getSource().isDigital()) {
                holder.webView.getSettings().setLoadWithOverviewMode(true);
                params.gravity = Gravity.RIGHT;
            } else {
                holder.webView.setVisibility(View.INVISIBLE);
            }
            holder.webView.setLayoutParams(params);
            container1.addView(holder.webView);
        }
        loadPreview(page, holder, container1, loadingView);
        container1.addView(loadingView);
        container.addView(container1);

        // The holder is already in holders, so callbacks from an asynchronous merge find it.
        loadPage(holder);

        return holder;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pager's view for an item is the holder's container.
        return view == ((PageHolder) object).container;
    }

    /**
     * Asks each web client to refresh its tracking. PDF holders are skipped.
     */
    public void clearJs() {
        for (PageHolder holder: holders) {
            if( holder.webClient!=null) {
                holder.webClient.refreshTracking();
            }
        }
    }

    /**
     * Pauses every web view. resumeWebViews resumes them.
     */
    protected void pauseWebViews() {
        for (PageHolder holder: holders) {
            if (holder.webView != null) {
                holder.webView.onPause();
            }
        }
    }

    @Override
    public boolean isReady() {
        // Readiness is looked up by the current holder's vertical index. A missing entry counts as
        // not ready.
        if (currentHolder == null) {
            return false;
        } else if (currentHolder.webView != null) {
            return webReady.get(currentHolder.verticalSpanIndex) == Boolean.TRUE;
        } else {
            return pdfReady.get(currentHolder.verticalSpanIndex) == Boolean.TRUE;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, final int position, Object object) {
        // Only a change to a web holder switches visibility and re-aligns. PDF holders and repeat
        // calls just update the reference.
        super.setPrimaryItem(container, position, object);
        PageHolder holder = (PageHolder)object;
        if (holder != currentHolder && holder.webView != null) {
            if (active) {
                if (currentHolder != null) {
                    hideWebView(currentHolder);
                }
                showWebView(holder);
            }

            // Update reference.
            currentHolder = holder;

            // Digital issues align all holders. A fixed current page aligns them to its scroll;
            // otherwise each is centered and fixed pages are scrolled to their end.
            if (viewer.getSource().isDigital()) {
                if (isFixed(holder)) {
                    for (PageHolder other: holders) {
                        alignHolder(other, holder.webView.getScrollX());
                    }
                } else {
                    for (PageHolder other: holders) {
                        alignToCurrent(other);
                        if (isFixed(other)) {
                            scrollToEnd(other);
                        }
                    }
                }
            }
        } else {
            // Update reference.
            currentHolder = holder;
        }


    }

    /**
     * Reloads the page at the given vertical index if it is instantiated. Otherwise does nothing.
     */
    public void reloadPage(int index) {
        PageHolder holder = findHolder(index);
        if (holder != null) {
            loadPage(holder);
        }
    }

    /**
     * Builds a page analytics event and always sends it through the notifier. It is also recorded
     * in history when the side menu is enabled. A null page gives empty page info.
     */
    protected void trackPageView(CCIEventContext eventContext, CCIEventAction eventAction, Page2 page, IssueModel model, float zoomFactor) {
        PageInfo pageInfo;
        if (page != null) {
            pageInfo = new PageInfo(page.getSectionName(), model.getDisplayName(), page.getId(), page.getPageName(), page.getFileName());
        } else {
            pageInfo = new PageInfo("", "", "", "", "");
        }
        PageEvent event = new PageEvent(eventContext, eventAction, pageInfo.page, zoomFactor,
                AppInfoFactory.create(activityRef.get()), new AnalyticsSession(model.getDisplayName(), model.getIssueName(), model.getZone(), model.getEdition(),
                model.getIssueDateString(), model.getIndexer().getName(), model.getBasePath(), model.getBasePath()), pageInfo);
        if (SettingsHolder.INSTANCE.getSettings().isSideMenu()) {
            HistoryStore.getInstance().record(event, new PageJsonConverter());
        }

        Notifier.notifyIssueResult(event);
    }

    /**
     * Resumes every web view paused by pauseWebViews.
     */
    protected void resumeWebViews() {
        for (PageHolder holder: holders) {
            if (holder.webView != null) {
                holder.webView.onResume();
            }
        }
    }

    /**
     * Applies one fit mode to all holders. PDF views get mode 1 for width and 0 for height, and
     * web pages run the matching script.
     */
    public void setFitWidth(boolean fitWidth) {
        for (PageHolder holder: holders) {
            if (holder.pdfView != null) {
                holder.pdfView.getView().setFitMode(fitWidth ? 1 : 0);
            } else if (holder.webView != null) {

                holder.webView.evaluateJavascript(
                        fitWidth
                                ? "javascript:fitToWidth()"
                                : "javascript:fitToHeight()"
                        ,
                        null);

                holder.fitToHeight = fitWidth;
            }

        }

    }

}
