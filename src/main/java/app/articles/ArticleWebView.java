/*
 * Remembers the client passed to setWebViewClient so that releaseClient can call its onPageReady
 * later.
 */
package app.articles;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that keeps a reference to its {@link ArticleWebViewClient}.
 */

public class ArticleWebView extends WebView {

    private ArticleWebViewClient pageClient;

    public ArticleWebView(final Context context) {
        super(context);
    }

    public void releaseClient() {
        pageClient.onPageReady();
    }

    @Override
    public void setWebViewClient(final WebViewClient client) {
        // A client of any other type fails this cast before WebView receives it.
        pageClient = (ArticleWebViewClient)client;
        super.setWebViewClient(client);
    }
}
