/*
 * Drives one page WebView. It intercepts callback URLs raised by the page script, injects
 * JavaScript after each load, and relays visibility changes into the page. onPageFinished captures
 * the view, tracks the first view, marks the client initialized and wires SVG hit boxes and click
 * reporting into the page; onShown, onHidden and refreshTracking only touch the page once that
 * flag is set. Callback URLs go through handleUrl, which routes them to loading completion, page
 * navigation, sharing, top bar, article and external link handling. Calls into the activity
 * through ArticleViewCallbacks happen only when the activity implements that interface.
 */
package app.pageview2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.cci.InternalUrlHandler;
import app.digital.pageview.ScrollWebView;
import app.images.PagePosition;
import app.images.PageViewTracker;
import app.issue.IssueModel;
import app.issue.Page2;
import app.pageview4.ArticleViewCallbacks;
import app.settings.SettingsHolder;
import app.share.ShareAction;
import android.webkit.WebViewClient;

import com.valtalia.enews.activities.pageview.digital.InterstitialPageModel;

import java.lang.ref.WeakReference;

public class PageWebViewClient extends WebViewClient {

    private static final String TAG = PageWebViewClient.class.getName();
    /**
     * The activity is held weakly so this client does not keep it alive; get() can return null
     * once it is collected.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Read from the page model at construction and used for the digital check, fade timing,
     * sharing and article lookups.
     */
    private final IssueModel issue;
    /**
     * Supplies the pending page for tracking, before the issue's current page is used.
     */
    private InterstitialPageModel digitalPageView;

    /**
     * Holds only the first scale reported by onScaleChanged, because scaleSet stays true after
     * that.
     */
    private float scale = 1.0f;
    private boolean scaleSet;

    /**
     * Set by the first finished load. Until then webView is null, so the visibility and tracking
     * methods skip their page work.
     */
    public boolean initialized;

    /**
     * Null until onShown or onHidden first runs, and while null notifyPageVisibility does nothing.
     * The visibility event treats null as hidden.
     */
    private Boolean visible;
    /**
     * Assigned from the view passed to onPageFinished, which is cast to ScrollWebView there.
     */
    private ScrollWebView webView;

    /**
     * Hidden by the delayed task that runs after the page reports that loading finished.
     */
    private View overlayView;
    private View loadingView;

    /**
     * The issue is read from the page model once here and kept for the client's lifetime.
     */
    public PageWebViewClient(final WeakReference<Activity> activityRef, InterstitialPageModel digitalPageView, final int zoom) {
        this.activityRef = activityRef;
        this.digitalPageView = digitalPageView;
        issue = digitalPageView.getSource();
    }

    private void dispatchVisibilityEvent(final WebView webView) {
        // Builds a script that creates a bubbling custom event, named cci-visibilitychangeVisible
        // or cci-visibilitychangeHidden, and dispatches it into the content document of each
        // object element on the page.
        final String js = String.format("(function() {" +
                "   var event = new CustomEvent('cci-visibilitychange%s', { 'bubbles': true, 'cancelable': true });" +
                "   var elements = document.getElementsByTagName('object');" +
                "   for (var i = 0; i < elements.length; i++) {" +
                "      elements[i].contentDocument.dispatchEvent(event);" +
                "   }" +
                "}())", visible != null && visible ? "Visible" : "Hidden");

        Log.d(TAG, "dispatchVisibilityEventForWebView with js: " + js);
        // Loading a javascript: URL runs the script in the current page without navigating away.
        webView.loadUrl("javascript:" + js);
    }

    private int getFadeDelay() {
        // Digital issues fade out after 250 ms, all others after 700 ms.
        return issue.isDigital() ? 250 : 700;
    }

    private void handleInternalAction(String url) {
        // Passes the page id parsed from a goto-page callback to onIssueChanged. Nothing happens
        // when the id is null or the activity does not implement ArticleViewCallbacks.
        String pageId = InternalUrlHandler.getPageId(url);


        if (pageId!= null && activityRef.get() instanceof ArticleViewCallbacks)
            ((ArticleViewCallbacks)activityRef.get()).onIssueChanged(pageId);
    }


    /**
     * Tests the URL against each callback kind in a fixed order and stops at the first match.
     * Returning true consumes the URL so the WebView does not load it; false lets the WebView
     * navigate normally.
     */
    private boolean handleUrl(WebView view, String url) {
        final Uri uri = Uri.parse(url);

        Log.d(TAG, "requested url from page web view:" + url);

        // On loading finished, once the fade delay has passed, the overlay becomes invisible, the
        // loading view leaves the layout and the view is marked render-complete. The visibility
        // event, however, is dispatched at once.
        if (InternalUrlHandler.isLoadingFinishedCallback(url)) {
            if (loadingView != null) {
                // Posting through loadingView runs the task on the UI thread after the delay.
                loadingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        overlayView.setVisibility(View.INVISIBLE);
                        loadingView.setVisibility(View.GONE);
                        // webView is declared as ScrollWebView, so this check fails only while it
                        // is still null.
                        if (webView instanceof ScrollWebView) {
                            webView.setRenderComplete(true);
                        }
                    }
                }, getFadeDelay());
            }
            dispatchVisibilityEvent(view);
            return true;
        }

        if (InternalUrlHandler.isGotoPageCallback(url)) {
            handleInternalAction(url);
            return true;
        }

        if (InternalUrlHandler.isShareContentCallback(url)){
            // The share action receives the whole callback URL together with the issue.
            new ShareAction(url).share(activityRef.get(), issue);
            return true;
        }

        if (InternalUrlHandler.isShowTopBarCallback(url)){

            // A tap on a digital page background sends this callback from the script injected in
            // onPageFinished, and the activity then clears its selection.
            if (activityRef.get() instanceof ArticleViewCallbacks){
                ((ArticleViewCallbacks)activityRef.get()).onSelectionCleared();
            }
            return true;
        }

        // The full URL is passed on, and navigateToPage extracts the article id from it.
        if (InternalUrlHandler.isArticleTouchedCallback(url)) {
            navigateToPage(url);
            return true;
        }

        // External links are tested last, so a URL that matches a callback kind is handled as that
        // callback.
        if (InternalUrlHandler.isExternalLink(uri)) {
            openExternalUrl(uri);
            return true;
        }

        return false;
    }

    private void trackPageView(){
        // Uses the pending page when the model has one; otherwise it uses the issue's current
        // page.
        Page2 pageModel = digitalPageView.getPendingPage();
        if (pageModel == null) {
            pageModel = issue.getCurrentPage();
        }

        Log.d(TAG,"page Index : " + pageModel.getIndex());
        // The last argument is true when the activity is in portrait orientation.
        PageViewTracker.INSTANCE.trackPageView(pageModel.getIndex(), pageModel.getPageName(), activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

    }

    /*
    This method is called to notify the page visibility changes
     */
    private void notifyPageVisibility() {
            // Nothing is sent until onShown or onHidden has set visible.
            if (visible == null) {
                return;
            }
                // Calls the page script's pageShown or pageHidden function.
                if (visible)
                    webView.loadUrl("javascript:pageShown()");
                else
                    webView.loadUrl("javascript:pageHidden()");


    }

    public void openExternalUrl(Uri uri) {
        // Hands the URI to whichever app handles ACTION_VIEW for it.
        activityRef.get().startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void navigateToPage(String id) {

        // id is the full callback URL; a URL that yields no article id is ignored.
        String articleId = InternalUrlHandler.getArticleId(id);
        if (articleId != null) {
            // When the issue has article JSON, an id missing from its article model stops
            // navigation. Without JSON, the lookup goes straight to findArticleById.
            if (issue.hasArticlesJson() && issue.getArticleModel().findArticle(articleId) == null){
                return;
            }
            issue.openArticle(issue.findArticleById(articleId));

            // Moves the shared page position to the named article, then sets the activity's bottom
            // bar state with both flags true.
            PagePosition.INSTANCE.moveToNamed(articleId);

            if (activityRef.get() instanceof ArticleViewCallbacks)
                ((ArticleViewCallbacks)activityRef.get()).setBottomBarState(true, true);
        }
    }

    public void onHidden() {
        // visible is recorded even before initialization so notifyPageVisibility can replay it
        // after the load. The script calls also require the view to be attached.
        visible = false;
        if (initialized && webView.isAttached()) {
            webView.loadUrl("javascript:pageHidden()");
            dispatchVisibilityEvent(webView);
        }
    }

    public void refreshTracking(){
        if (initialized) {
            // Before the first load finishes there is nothing to report, and onPageFinished tracks
            // that first view itself.
            trackPageView();
        }
    }

    public void setOverlayView(View overlayView) {
        this.overlayView = overlayView;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public void onShown() {
        // Recorded before the initialized check, so a show that arrives early is replayed when the
        // page finishes loading.
        visible = true;

        if (initialized) {
            webView.loadUrl("javascript:pageShown()");
            dispatchVisibilityEvent(webView);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Each finished load replaces the stored view and reruns every injection, but only the
        // first load is tracked.
        webView = (ScrollWebView) view;

        if(!initialized)
            trackPageView();

        initialized = true;

        // Passes the device pixel ratio to the page's app object.
        webView.loadUrl("javascript:app.setPixelRatio(window.devicePixelRatio)");
        // Collects, for each SVG polygon, its onclick target, its parent's viewBox and its points
        // into an array, and hands the array to app.setSVGBoxes as one JSON string.
        webView.loadUrl("javascript:var i, p, el, els, boxes = [];" +
                "els = document.getElementsByTagName('polygon');" +
                "for (i = 0; i < els.length; i++) {" +
                    "el = els.item(i);" +
                    "p = getPos(el);" +
                    "boxes.push({" +
                        "target: el.getAttribute('onclick')," +
                        "viewBox:el.parentNode.getAttribute('viewBox')," +
                        "points:el.getAttribute('points')" +
                    "});" +
                "};" +
                "app.setSVGBoxes(JSON.stringify(boxes));");

        // Reports each click on pagecontainer as page coordinates plus the container's current
        // size, for example {x:120,y:300,width:768,height:1024}, through app.clickEvent.
        webView.loadUrl("javascript:document.getElementById('pagecontainer').addEventListener('click', function(e){ " +
                "app.clickEvent(JSON.stringify({ " +
                    "x: e.pageX, " +
                    "y: e.pageY, " +
                    "width: document.getElementById('pagecontainer').offsetWidth," +
                    " height: document.getElementById('pagecontainer').offsetHeight " +
                "}));})");

        // Digital issues only: a tap on the single page element is swallowed, or, when there is
        // none, a tap on either half of the spread. The tap is turned into a showTopBar callback
        // by briefly inserting an object element whose data is that callback URL.
        if (issue.isDigital())
            webView.loadUrl("javascript:(function() {" +
                    "if (document.getElementById('page')) {" +
                    "var page = document.getElementById('page');" +
                    "page.style.webkitTapHighlightColor = 'transparent';" +
                    "page.addEventListener('click', function showMenuBar(e) {" +
                    "e.preventDefault();" +
                    "e.stopPropagation();" +
                    "var object = document.createElement('object');" +
                    "object.setAttribute('data', 'cci-callback://showTopBar.cci');" +
                    "document.documentElement.appendChild(object);" +
                    "object.parentNode.removeChild(object);" +
                    "object = null;" +
                    "return false;" +
                    "});" +
                    "}else {" +
                    "var pageLeft = document.getElementById('page-left');" +
                    "var pageRight = document.getElementById('page-right');" +

                    "pageLeft.style.webkitTapHighlightColor = 'transparent';" +
                    "pageRight.style.webkitTapHighlightColor = 'transparent';" +

                    "pageLeft.addEventListener('click', function showMenuBar(e) {" +
                    "e.preventDefault();" +
                    "e.stopPropagation();" +
                    "var object = document.createElement('object');" +
                    "object.setAttribute('data', 'cci-callback://showTopBar.cci');" +
                    "document.documentElement.appendChild(object);" +
                    "object.parentNode.removeChild(object);" +
                    "object = null;" +
                    "return false;" +
                    "});" +

                    "pageRight.addEventListener('click', function showMenuBar(e) {" +
                    "e.preventDefault();" +
                    "e.stopPropagation();" +
                    "var object = document.createElement('object');" +
                    "object.setAttribute('data', 'cci-callback://showTopBar.cci');" +
                    "document.documentElement.appendChild(object);" +
                    "object.parentNode.removeChild(object);" +
                    "object = null;" +
                    "return false;" +
                    "});" +
                    "}" +
                    "}());");


        // Replays the latest visibility, since onShown or onHidden may have run before this load
        // finished.
        notifyPageVisibility();
        // Fits the page to its width or its height according to the user setting, with no result
        // callback.
        webView.evaluateJavascript(SettingsHolder.INSTANCE.getSettings().isFitToWidth() ?
                "javascript:fitToWidth()" : "javascript:fitToHeight()", null);
        // The view is shown only after all the page setup above has been sent.
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        if (!scaleSet) {
            this.scale = newScale;
            scaleSet = true;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Both overloads share handleUrl: newer Android versions call the request form and older
        // ones call the string form.
        return handleUrl(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, url);
    }
}
