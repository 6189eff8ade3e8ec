/*
 * Catches link loads in the article WebView to handle the template's font-size buttons. A
 * recognised smaller or bigger callback URL changes the shared font size within bounds and makes
 * the fragment reload all its pages. Every other URL loads normally. Both shouldOverrideUrlLoading
 * overloads go through the same check, covering the older string-based callback and the newer
 * request-based one.
 */
package com.valtalia.enews.activities.articleview;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.article.FontSizeHandler;
import app.cci.InternalUrlHandler;

public class ArticleWebViewClient extends WebViewClient {

    private ArticlePageBaseFragment fragment;

    public ArticleWebViewClient(ArticlePageBaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * @param url
     * @return true if we handled the url
     */
    private boolean handleUrl(WebView view, String url) {
        // Check if the url is used for font size buttons
        if (InternalUrlHandler.isFontSizeSmallerCallback(url)) {
            // Shrinks only while the size is above 40; at or below that value the click is used up
            // with no change.
            if (FontSizeHandler.getFontSize() > 40) {
                FontSizeHandler.decreaseFontSize();
                fragment.onZoomChanged();
            }

            // Returns true even at the bound, so the WebView never tries to open the callback URL
            // itself.
            return true;
        }

        if (InternalUrlHandler.isFontSizeBiggerCallback(url)) {
            // Grows only while the size is below 200.
            if (FontSizeHandler.getFontSize() < 200) {
                FontSizeHandler.increaseFontSize();
                fragment.onZoomChanged();
            }

            return true;

        }

        // Returning false lets the WebView load the URL as usual.
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, url);
    }

}
