/*
 * Hosts a tab strip and a ViewPager of article lists for one issue, and keeps the visible page in
 * step with PagePosition. setupPager builds the pager adapter, links tabs and pager, refreshes
 * cells on every page change and registers for article download notifications. onDestroyView
 * removes that registration again. onResume and selectPage dereference the adapter, so setupPager
 * has to run before the fragment resumes. Download callbacks for this issue are moved onto the UI
 * thread before reaching the adapter.
 */
package app.articles;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.images.PagePosition;
import app.issue.Article;
import app.issue.IssueModel;
import app.notifier.ArticleDownloadListener;
import app.notifier.Notifier;

import com.valtalia.enews.protocol.internal.IssueManager;
import com.valtalia.enews.reader.SectionTabLayout;

import java.lang.ref.WeakReference;

import res.StyleableRes;

public class IssueFragment extends Fragment implements ArticleDownloadListener {

    protected SectionTabLayout tabLayout;
    protected ViewPager pager;
    private ArticleListPagerAdapter adapter;
    private IssueModel issue;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Notifier.removeArticleListener(this);
    }

    @Override
    public void onInflate(Context con, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(con, attrs, savedInstanceState);
        TypedArray a = con.obtainStyledAttributes(attrs, StyleableRes.issueFragment);
        a.getBoolean(StyleableRes.issueFragmentFlag, false);
        a.recycle();
    }

    @Override
    public void onArticleDownloaded(String id, final int index) {
        // Notifications for other issues are ignored, since the id is matched against this issue's
        // base path.
        if (issue.getBasePath().equals(id)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity is checked again inside the runnable because it can be gone or
                    // finishing by the time the UI thread runs it. A null article at that index is
                    // skipped.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Article article = issue.getArticleModel().getArticle(index);
                        if (article != null) {
                            adapter.notifyArticleChanged(article);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        selectPage(true);
    }

    public void setIssueId(String id) {
        issue = IssueManager.getInstance().open(id);
    }

    public void selectPage(boolean force) {
        int selectedIndex = PagePosition.INSTANCE.getPageIndex();

        // Out-of-range indexes fall back to the first page. Example: with 5 pages, index 7 and
        // index -1 both become 0; with no pages, -1 is kept.
        if ((selectedIndex >= adapter.getCount()) ||
                (selectedIndex == -1 && adapter.getCount() > 0)) {
            selectedIndex = 0;
        }

        // setCurrentItem is called only when the page really changes. refreshCells runs either
        // way, with the force flag passed through.
        if (pager.getCurrentItem() != selectedIndex) {
            pager.setCurrentItem(selectedIndex);
        }

        adapter.refreshCells(force, selectedIndex);
    }

    /**
     * Article taps go to the parent fragment when it listens (ArticlesFragment), else to the
     * activity (NewArticleViewActivity_). Needs pager, tabLayout and the issue in place. The download listener is registered last,
     * once the adapter exists.
     */
    public void setupPager() {
        // In the article screen's own layout the list has no arguments; it shows the issue the
        // screen was opened with.
        if (issue == null) {
            setIssueId(getActivity().getIntent().getStringExtra("issueId"));
        }
        adapter = new ArticleListPagerAdapter(new WeakReference<>(getActivity()),
                (ArticleSelectionListener) (getParentFragment() instanceof ArticleSelectionListener ? getParentFragment() : getActivity()), issue
        );
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                adapter.refreshCells(false, i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        Notifier.addArticleListener(this);
    }
}
