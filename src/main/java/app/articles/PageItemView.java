/*
 * Builds one page for a photo: an image view that reacts to double taps, followed by either a
 * caption WebView loaded from a cached file or an invisible spacer when there is no caption. The
 * constructor runs both steps through setupContent. The image's generated id is kept in captionId,
 * which places the caption below the image and gates refreshCaption. The caption WebView is found
 * again by its tag, both when reloading it and when setArticleCaptionBackground injects script to
 * recolour it.
 */
package app.articles;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.issue.Photo;
import app.settings.SettingsHolder;
import app.storage.CacheManager;
import com.valtalia.enews.protocol.internal.IssueManager;
import fullscreen.FullScreenManager;
import fullscreen.FullScreenPageListener;
import app.display.DisplayUtils;
import helpers.ImageLoader;
import app.util.PathUtils;
import res.DimenRes;

import java.io.File;
import java.lang.ref.WeakReference;

public class PageItemView extends RelativeLayout {

    private WeakReference<Context> contextRef;
    private int captionId = -1;
    private Photo item;

    public PageItemView(Context context, String issueId, int displayMode, Photo photo, FullScreenPageListener listener) {
        super(context);
        this.contextRef = new WeakReference<Context>(context);
        this.item = photo;
        setupContent(context, issueId, photo, displayMode, listener);
    }

    /**
     * Outside full screen, the image gets a fixed height from resources and the scale type named
     * in settings; ImageView.ScaleType.valueOf throws IllegalArgumentException if that name
     * matches no constant. In full screen it matches the parent's width (-1) and wraps its
     * content's height (-2). displayMode is the value init stores as the page index reported on a
     * double tap.
     */
    private int addImage(Context context, Photo photo, int displayMode, FullScreenPageListener listener) {
        DoubleTapImageView imageView = new DoubleTapImageView(context);
        imageView.init(displayMode, 0.0f, listener, context);
        imageView.setAdjustViewBounds(true);
        if (!FullScreenManager.INSTANCE.isFullScreen()) {
            imageView.setScaleType(ImageView.ScaleType.valueOf(SettingsHolder.INSTANCE.getSettings().getScaleType()));
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(-1, context.getResources().getDimensionPixelSize(DimenRes.articleImageHeight)));
        } else {
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
        }
        loadImage(context, photo, imageView);
        addView(imageView);
        return imageView.getId();
    }

    private void addWebView(Context context, String issueId, Photo photo, int displayMode) {
        WebView coverWebView = createCaptionWebView(context, issueId, displayMode);
        File outFile = new File(
                CacheManager.getInstance().resolvePath(photo.getCaptionPath())
        );
        // A missing cache file leaves the web view in place but empty; refreshCaption can load it
        // later.
        if (outFile.exists()) {
            coverWebView.loadUrl("file://" + CacheManager.getInstance().resolvePath(photo.getCaptionPath()));
        }
        // Rule 3 is RelativeLayout.BELOW, which places the caption under the image whose id
        // captionId holds.
        if (captionId != -1) {
            RelativeLayout.LayoutParams paramsBelow = new RelativeLayout.LayoutParams(-1, -2);
            paramsBelow.addRule(3, captionId);
            coverWebView.setLayoutParams(paramsBelow);
        }
        addView(coverWebView);
    }

    private ArticleWebView createCaptionWebView(Context context, String issueId, int displayMode) {
        int padding = DisplayUtils.dpToPx(context.getResources().getDisplayMetrics(), 15);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);
        ArticleWebView webView = new ArticleWebView(context);
        webView.getSettings().setAllowFileAccess(true);
        webView.setLayoutParams(params);
        webView.setWebViewClient(
                new ArticleWebViewClient(IssueManager.getInstance().open(issueId), displayMode)
        );
        webView.setPadding(padding, 0, padding, 0);
        webView.setTag("captionWebView");
        webView.getSettings().setJavaScriptEnabled(true);
        return webView;
    }

    private void setupContent(Context context, String issueId, Photo photo, int displayMode, FullScreenPageListener listener) {
        captionId = addImage(context, photo, displayMode, listener);
        if (!photo.hasCaption() || PathUtils.isNullOrEmpty(photo.getCaptionPath())) {
            // Invisible placeholder added instead of a caption
            final TextView fixMeTextView = new TextView(context);
            fixMeTextView.setText("fixMeTextView");
            fixMeTextView.setVisibility(INVISIBLE);
            fixMeTextView.setHeight(100);
            // The 100 px spacer is added 50 ms later through the view's message queue rather than
            // right away.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    addView(fixMeTextView);
                }
            }, 50);
            return;
        }
        addWebView(context, issueId, photo, displayMode);
    }

    private void loadImage(Context context, Photo photo, DoubleTapImageView imageView) {
        String url = photo.getPath();
        // Null or empty paths skip loading; otherwise the load is bounded by the screen's width
        // and height in pixels.
        if (url != null && !url.isEmpty()) {
            ImageLoader.load(url, imageView,
                    context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels
            );
        }
    }

    public void refreshCaption() {
        ArticleWebView webView;
        // captionId stays -1 until setupContent has added the image, and nothing is reloaded
        // before then. Each lookup is null-checked because a page with the spacer has no caption
        // web view.
        if (captionId != -1) {
            DoubleTapImageView imageView = (DoubleTapImageView) findViewById(captionId);
            if (imageView != null) {
                loadImage(contextRef.get(), item, imageView);
            }
            webView = (ArticleWebView) findViewWithTag("captionWebView");
            if (webView != null) {
                webView.loadUrl("file://" + CacheManager.getInstance().resolvePath(item.getCaptionPath()));
            }
        }
    }

    /**
     * The color string is spliced into the script as a CSS value. The script sets it as the
     * background of the first body element and styles the first element with class caption white
     * on black.
     */
    public void setArticleCaptionBackground(String color) {
        WebView webView = (ArticleWebView) findViewWithTag("captionWebView");
        if (webView != null) {
            webView.loadUrl("javascript:var bodyElement = document.getElementsByTagName(\"BODY\"); bodyElement[0].setAttribute( \"style\", \"background:" + color + " !important;\" ); var x = document.getElementsByClassName(\"caption\"); x[0].setAttribute(\"style\", \"color: white; background:black;\");");
        }
    }
}
