/*
 * WebViewClient for one pager position. It reports an article screen view once its page has
 * finished loading, but only while the publication's current article sits on that page.
 */
package app.article;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.images.PageViewTracker;
import app.issue.ArticleInfo;
import app.issue.IssueModel;

public class ArticlePageClient extends WebViewClient {
    private IssueModel publication;
    private int pageIndex;

    private boolean loaded = false;

    public ArticlePageClient(IssueModel publication, int pageIndex) {
        this.publication = publication;
        this.pageIndex = pageIndex;
    }

    /**
     * Nothing is tracked when there is no current article or when it belongs to another page; for
     * example, pageIndex 3 with a current article on page 5 is skipped.
     */
    private void logPageView() {
        ArticleInfo currentArticle = publication.getCurrentArticle();
        if (currentArticle == null) {
            return;
        }

        if (currentArticle.getPageNumber() != this.pageIndex) {
            return;
        }

        PageViewTracker.INSTANCE.trackScreen(String.format("%s %s", "ArticleView", publication.buildArticlePath(currentArticle)));
    }

    public void reportIfLoaded() {
        if (this.loaded) {
            logPageView();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Only the first finished load reports here; later loads on the same client rely on
        // reportIfLoaded to report again.
        if (!this.loaded) {
            this.logPageView();
        }

        this.loaded = true;
    }
}
