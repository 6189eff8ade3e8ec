/*
 * Shows one list of article headlines per issue section inside a ViewPager, with page titles taken
 * from the section names at construction. instantiateItem builds a section's list view and keeps
 * it in listViews until destroyItem drops it, so refreshCells and notifyArticleChanged only touch
 * lists that currently exist. Tapping a row moves the shared PagePosition to that article, records
 * an analytics event and hands the article to the selection listener. When a scroll settles, a
 * list event reports how far down the list has been read.
 */
package app.articles;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsSession;
import analytics.ArticleEvent;
import analytics.ArticleJsonConverter;
import analytics.CCIEventAction;
import analytics.CCIEventContext;
import analytics.HistoryStore;
import analytics.PageInfo;
import analytics.PlainTimedEvent;
import app.images.PagePosition;
import app.issue.Article;
import app.issue.ArticleInfo;
import app.issue.IssueModel;
import app.notifier.Notifier;
import app.settings.SettingsHolder;
import app.util.AppInfoFactory;

/**
 * {@link ArticleListPagerAdapter} is used to display the list of articles on each page.
 */
public class ArticleListPagerAdapter extends PagerAdapter {

    /**
     * Filled once in the constructor; its size is the page count, giving one page per section
     * name.
     */
    private List<String> pageTitles = new ArrayList<>();
    /**
     * Holds only the list views currently attached to the pager: instantiateItem adds each one and
     * destroyItem removes it again.
     */
    private List<ListView> listViews = new ArrayList<>();

    private static final String logTag = "l3.l";

    private final ArticleSelectionListener itemListener;
    private IssueModel issueData;
    private WeakReference<Activity> activityRef;

    public ArticleListPagerAdapter(WeakReference<Activity> activityRef, ArticleSelectionListener itemListener, IssueModel issueData) {
        this.itemListener = itemListener;
        this.issueData = issueData;
        // new ArrayList copies the names, so the page count stays fixed at what the model returned
        // here.
        this.pageTitles = new ArrayList(this.issueData.getArticleModel().getSectionNames());
        this.activityRef = activityRef;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The object is the list view that instantiateItem returned, so the same instance leaves
        // listViews.
        listViews.remove(object);
    }

    @Override
    public int getCount() {
        return pageTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }

    /**
     * Uses the index of the last visible row, so a list scrolled to its end gives (n-1)/n rather
     * than 1; for example, row 19 shown last out of 20 rows gives 19/20 = 0.95. With zero rows
     * this is a float division by zero, which yields a non-finite value and no exception.
     */
    private float computeScrollFraction(IssueListView listView) {
        int lastScrollItem = listView.getLastVisiblePosition();
        int totalScrollItems = listView.getCount();
        return (float) lastScrollItem / (float) totalScrollItems;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int pageIndex) {

        final ArticleListAdapter adapter = new ArticleListAdapter(activityRef.get(), issueData.getArticleModel().getSectionArticles(pageIndex), pageIndex);

        final IssueListView listView = new IssueListView(activityRef.get());

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setBackgroundColor(Color.parseColor("#ffffff"));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row index goes straight into the section's article list, so row order
                // must match the order of getSectionArticles.
                Article article = issueData.getArticleModel().getSectionArticles(pageIndex).get(position);
                // The shared position is set before the list refresh and the listener call, so
                // both run after the tapped article is the current one.
                PagePosition.INSTANCE.moveToNamed(article.getArticleId());
                ((ArticleListAdapter)listView.getAdapter()).notifyDataSetChanged();
                // The event state is the article's own position value, not the tapped row index.
                trackArticleEvent(article, CCIEventAction.CCIEventActionEmbedKitArticleListCellClick, article.getPosition());
                // The listener is optional; without it the tap still updates the position and
                // sends analytics.
                if (itemListener != null) {
                    itemListener.onItemSelected(article, false);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d(logTag, "Article ListView onScrollStateChanged");
                // Acts only when scrolling comes to rest, so one drag or fling produces one event
                // instead of one per scroll step.
                if (scrollState == SCROLL_STATE_IDLE) {
                    float scrollFraction = computeScrollFraction(listView);
                    ArticleListPagerAdapter.this.sendListEvent(issueData, CCIEventContext.CCIEventContextEmbedKitArticleListView, CCIEventAction.CCIEventActionEmbedKitArticleListDragView, scrollFraction);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The returned list view is the pager's key object; isViewFromObject matches by identity
        // and destroyItem removes it by that instance.
        container.addView(listView);
        listViews.add(listView);
        return listView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Picks the article to open for a section. If the issue's current article belongs to this
     * section it is chosen; otherwise the section's first article is chosen. A page index of -1 or
     * an empty section opens nothing.
     */
    private void openArticle(int pageIndex) {
        if (pageIndex != -1) {
            Article article = null;
            if (issueData.getArticleModel().getSectionArticles(pageIndex).size() > 0) {
                // getGroupIndex returns -1 when the current article is in no section, which falls
                // through to the first article of this section.
                if (issueData.getArticleModel().getGroupIndex(issueData.getCurrentArticle().getArticleId()) != -1) {
                    if (issueData.getArticleModel().getGroupIndex(issueData.getCurrentArticle().getArticleId()) == pageIndex) {
                        // found article matching the current one
                        article = issueData.getArticleModel().findArticle(issueData.getCurrentArticle().getArticleId());
                    } else {
                        article = issueData.getArticleModel().getSectionArticles(pageIndex).get(0);
                    }
                }
                else {
                    article = issueData.getArticleModel().getSectionArticles(pageIndex).get(0);
                }
                if (article != null) {
                    ArticleInfo articleInfo = issueData.findArticleById(article.getArticleId());
                    issueData.openArticle(articleInfo);
                }
            }
        }
    }

    /**
     * Builds an article-view event for the given action; the online URL, name and byline become
     * empty strings when the article has no matching ArticleInfo.
     */
    private void trackArticleEvent(Article article, CCIEventAction actionSource, float eventState) {
        ArticleInfo articleInfo = issueData.findArticleById(article.getArticleId());

        ArticleEvent articleEvent = new ArticleEvent(
                CCIEventContext.CCIEventContextEmbedKitArticleView,
                actionSource,
                article.getHeadline(),
                eventState,
                AppInfoFactory.create(activityRef.get().getBaseContext()),
                new AnalyticsSession(
                        issueData.getDisplayName(),
                        issueData.getIssueName(),
                        issueData.getZone(),
                        issueData.getEdition(),
                        issueData.getIssueDateString(),
                        issueData.getIndexer().getId(),
                        issueData.getBasePath(),
                        issueData.getBasePath()
                ),
                new PageInfo("","","", "", ""),
                article.getHeadline(),
                article.getArticleId(),
                articleInfo != null ? articleInfo.getOnlineUrl() : "",
                articleInfo != null ? articleInfo.getName() : "",
                articleInfo != null ? articleInfo.getByline() : "",
                ""
        );
        // Only the history record depends on the analytics setting; the notifier below receives
        // the event in every case.
        if (SettingsHolder.INSTANCE.getSettings().isAnalyticsEnabled()) {
            HistoryStore.getInstance().record(articleEvent, new ArticleJsonConverter());
        }
        Notifier.notifyIssueComplete(articleEvent);
    }



    /**
     * Scrolls each live list to PagePosition's sub-index and refreshes it when goToCurrentArticle
     * is true, or when the page index has changed and the list's selected position equals the
     * previous page index. Because && binds tighter than ||, goToCurrentArticle alone is enough.
     * Afterwards it opens an article for pageIndex through openArticle.
     */
    public void refreshCells(boolean goToCurrentArticle, int pageIndex) {
        for (ListView list : listViews) {
            ArticleListAdapter adapter = (ArticleListAdapter) list.getAdapter();
            if (    goToCurrentArticle == true ||
                    (PagePosition.INSTANCE.getPreviousPageIndex() != PagePosition.INSTANCE.getPageIndex()) && adapter.getSelectedPosition() == PagePosition.INSTANCE.getPreviousPageIndex()) {
                list.smoothScrollToPosition(PagePosition.INSTANCE.getSubIndex());
                adapter.notifyDataSetChanged();
            }
        }
        openArticle(pageIndex);
    }

    public void notifyArticleChanged(Article article) {
        // Only lists whose selected position equals the article's section index are refreshed; the
        // others keep their current rows.
        int articlePageIndex = issueData.getArticleModel().getGroupIndex(article.getArticleId());
        for (ListView list : listViews)  {
            ArticleListAdapter adapter = (ArticleListAdapter) list.getAdapter();
            if (adapter.getSelectedPosition() == articlePageIndex) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds a timed event named after the issue, with the same session fields as the article
     * events, and passes it to Notifier.notifyError. Nothing is written to HistoryStore here.
     */
    protected void sendListEvent(IssueModel issue, CCIEventContext context, CCIEventAction action, float state) {


        PlainTimedEvent event = new PlainTimedEvent(context,
                action,
                issue.getIssueName(),
                state,
                AppInfoFactory.create(activityRef.get()),
                new AnalyticsSession(
                        issue.getDisplayName(),
                        issue.getIssueName(),
                        issue.getZone(),
                        issue.getEdition(),
                        issue.getIssueDateString(),
                        issue.getIndexer().getId(),
                        issue.getBasePath(),
                        issue.getBasePath()
                )
        );

        Notifier.notifyError(event);
    }
}
