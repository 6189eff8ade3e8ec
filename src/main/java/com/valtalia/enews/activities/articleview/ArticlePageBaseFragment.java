/*
 * Shows one issue's pages in a ViewPager next to a WebView, which renders the selected article's
 * HTML template with its placeholders filled in. The issue comes only from loadIssue, so that call
 * must come before onActivityCreated, where the adapter, the page listener and the first render
 * all read it. A page change goes from the pager listener to the host activity, then the adapter,
 * then the WebView. Download notifications from Notifier render again on the UI thread.
 * currentPage records the last page rendered, so a repeat call for the same page does nothing.
 */
package com.valtalia.enews.activities.articleview;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import app.article.ArticlePagerAdapter;
import app.issue.ArticleInfo;
import app.issue.IssueModel;
import app.notifier.ArticleDownloadListener;
import app.notifier.Notifier;
import app.storage.FileHelper;

import com.valtalia.enews.protocol.internal.IssueManager;

import java.io.File;

public class ArticlePageBaseFragment extends Fragment implements ArticleDownloadListener {
    private ArticlePagerAdapter pagerAdapter;
    private PageSelectionListener listener;

    private IssueModel issue;

    protected ViewPager viewPager;
    protected WebView webView;

    /**
     * -1 means nothing has been rendered yet, so the first downloaded article with a real page
     * number passes the change check.
     */
    private int currentPage = -1;

    private void loadCurrentPage() {
        ArticleInfo article = issue.getCurrentArticle();

        // Don't reload the articles if it has not changed
        if (article.getPageNumber() != currentPage && issue.isArticleDownloaded(article)) {
            currentPage = article.getPageNumber();

            File indexFile = issue.resolveResource(article.getArticleHeader());
            // Using the template file as base URL lets relative links inside the HTML resolve
            // against the article's own folder.
            String baseUrl = "file://" + indexFile.getPath();
            String data = FileHelper.readFileString(indexFile);
            // Each token is replaced everywhere by plain text substitution; the page token is
            // 1-based, so page index 0 is shown as "1".
            data = data.replace("{{page}}", Integer.toString(article.getPage().getIndex() + 1));
            data = data.replace("{{group}}", article.getSection().getCode());
            data = data.replace("{{groupcolor}}", article.getSection().getLabel());
            data = data.replace("{{date}}", issue.getPublicationDate());

            webView.loadDataWithBaseURL(baseUrl, data, "text/html", "UTF-8", null);
        }
    }

    public void showNextPage() {
        int currentPage = issue.getCurrentArticle().getPageNumber();
        // Stops at the last index: with 5 articles, page 4 stays 4 instead of going past the end.
        int nextPage = currentPage < issue.getArticles().size() - 1 ? currentPage + 1 : currentPage;
        viewPager.setCurrentItem(nextPage);
    }

    public void showPreviousPage() {
        int currentPage = issue.getCurrentArticle().getPageNumber();
        // Stops at 0, so going back from the first page keeps it selected.
        int prevPage = currentPage > 0 ? currentPage - 1 : currentPage;
        viewPager.setCurrentItem(prevPage);
    }

    public void loadIssue(String articleId) {
        this.issue = IssueManager.getInstance().open(articleId);
    }

    protected void onZoomChanged() {
        // A font size change reloads every page in the adapter, not only the visible one, so all
        // pages use the new size.
        pagerAdapter.loadAllPages();
    }

    public void showArticle(ArticleInfo article) {
        viewPager.setCurrentItem(article.getPageNumber());
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Added here and removed in onDestroyView, so notifications reach this fragment only while
        // its view exists.
        Notifier.addArticleListener(this);

        // Load the web settings
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // The client catches font-size callback URLs from the template and calls onZoomChanged.
        webView.setWebViewClient(new ArticleWebViewClient(this));

        // add pages to the view pager
        pagerAdapter = new ArticlePagerAdapter(issue, getActivity());
        viewPager.setAdapter(pagerAdapter);
        // The pager does not restore its own position from saved state; onResume sets it from the
        // issue's current article instead.
        viewPager.setSaveEnabled(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int currentPage) {
                // The position indexes issue.getArticles() directly, so the adapter's page order
                // must match that list. The listener runs before loadCurrentPage so the host can
                // open the article that getCurrentArticle then returns.
                ArticleInfo article = issue.getArticles().get(currentPage);
                listener.onArticleSelected(article);

                pagerAdapter.notifyPageSelected(currentPage);

                loadCurrentPage();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        loadCurrentPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement PageSelectionListener, or this cast throws
        // ClassCastException.
        listener = (PageSelectionListener)getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Notifier.removeArticleListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Show the current article
        viewPager.setCurrentItem(issue.getCurrentArticle().getPageNumber());
    }

    @Override
    public void onArticleDownloaded(final String basePath, final int pageNumber) {

        // Notifications for other issues are ignored by comparing base paths.
        if (basePath.equals(issue.getBasePath())) {
            // WebView and adapter work is posted to the UI thread because the notification may
            // arrive on another thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips reloading when the activity is already closing.
                    if (!getActivity().isFinishing()) {
                        loadCurrentPage();
                        pagerAdapter.reloadPage(pageNumber);
                    }
                }
            });
        }
    }

    public interface PageSelectionListener {
        void onArticleSelected(ArticleInfo pageNo);
    }
}
