/*
 * WebView that keeps its ArticlePageClient so that reportIfLoaded can be forwarded to it.
 * setWebViewClient accepts only ArticlePageClient instances; any other client fails the cast.
 */
package app.article;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ArticleWebView extends WebView {
    private ArticlePageClient client;

    public ArticleWebView(Context context) {
        super(context);
    }

    public void reportIfLoaded() {
        client.reportIfLoaded();
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.client = (ArticlePageClient) client;
        super.setWebViewClient(client);
    }
}
