/*
 * Pager adapter that shows each article of a publication in its own ArticleWebView, loading the
 * article's local file at the current text zoom. webViews maps each live position to its view:
 * instantiateItem adds entries and destroyItem removes them. As a result, loadAllPages and
 * reloadPage reach only views that currently exist. notifyPageSelected asks the view holding the
 * current article to report a screen view.
 */
package app.article;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.PagerAdapter;

import app.images.PageViewTracker;
import app.issue.IssueModel;

public class ArticlePagerAdapter extends PagerAdapter {

    private IssueModel publication;
    private Activity activity;

    /**
     * Keyed by pager position; it holds a view only between instantiateItem and destroyItem for
     * that position.
     */
    private SparseArray<ArticleWebView> webViews = new SparseArray<>();

    public ArticlePagerAdapter(IssueModel publication, Activity activity) {
        this.publication = publication;
        this.activity = activity;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private void loadPage(int index) {
        // A view must exist at this index. instantiateItem stores it before calling here, and
        // reloadPage checks for it first.
        ArticleWebView webView = webViews.get(index);
        webView.getSettings().setTextZoom(FontSizeHandler.getFontSize());

        // When the article is not yet available, the view is left as it is until a later loadPage
        // or reloadPage finds it.
        String articleId = publication.isArticleAvailableAt(index) ? publication.getArticleIds().get(index) : null;
        if (articleId != null) {
            String url = "file://" + publication.resolveResource(articleId).getPath();
            Log.i(ArticlePagerAdapter.class.getName(),  "Now Loading '" + url + "'");
            webView.loadUrl(url);
        } else {
            Log.i(ArticlePagerAdapter.class.getName(), "Page not ready yet");
        }
    }

    public void loadAllPages() {
        for (int i = 0; i < webViews.size(); i++) {
            loadPage(webViews.keyAt(i));
        }
    }

    public void reloadPage(int idx) {
        if (webViews.get(idx) != null) {
            loadPage(idx);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        WebView view = (ArticleWebView) object;
        container.removeView(view);
        view.destroy();
        webViews.remove(position);
    }

    @Override
    public int getCount() {
        return publication.getArticles().size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ArticleWebView webView = new ArticleWebView(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.setWebViewClient(new ArticlePageClient(publication, position));

        webViews.put(position, webView);
        loadPage(position);

        container.addView(webView);
        return webView;
    }

    public void notifyPageSelected(int position) {
        // Positions past the last article are tracked as NOART, and nothing else is reported.
        if (position >= publication.getArticles().size()) {
            PageViewTracker.INSTANCE.trackScreen("NOART");
            return;
        }

        // Reports on the view at the current article's page number, which is not necessarily the
        // selected position, and only if that view exists.
        if (publication.getCurrentArticle().getPageNumber() != -1 && webViews.get(publication.getCurrentArticle().getPageNumber()) != null) {
            webViews.get(publication.getCurrentArticle().getPageNumber()).reportIfLoaded();
        }
    }
}
