/*
 * Lists an issue's sections and articles in an ExpandableListView and keeps the current article in
 * view. onInflate reads the groupClickable attribute, onCreate takes the hosting activity as the
 * ArticleClickListener for child clicks, and loadIssue must have run before onActivityCreated,
 * where the adapter captures the issue. onResume and showArticle expand the article's section,
 * mark it selected and scroll it to about the middle. When groups are not clickable, all sections
 * are expanded and group clicks are swallowed so that they stay open.
 */
package com.valtalia.enews.activities.articleview;

import android.app.Fragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.valtalia.enews.protocol.internal.IssueManager;

import app.issue.ArticleInfo;
import app.issue.IssueModel;
import res.StyleIds;

public class ExpandableListFragment extends Fragment {

    /**
     * Assigned by the subclass after the view is created and cleared when the view is destroyed;
     * the methods here must not run outside that span.
     */
    protected ExpandableListView listView;

    public interface ArticleClickListener {
        void onArticleSelected(ArticleInfo article);
    }

    private ArticleListAdapter adapter;
    private IssueModel issue;
    private boolean groupClickable;
    private ArticleClickListener host;

    private void scrollToArticle(final ArticleInfo article, final int delay) {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Position is page number + 1 + section index: page 5 in section 2 gives 8. An
                // offset of half the list height places that row near the vertical middle.
                listView.smoothScrollToPositionFromTop(article.getPageNumber() + 1 + article.getSection().getIndex(), listView.getHeight() / 2);
            }
        }, delay);
    }

    private void expandAndScroll(ArticleInfo article, int delay){
        listView.expandGroup(article.getSection().getIndex());
        // Selection is keyed by article id, and notifyDataSetChanged redraws the rows so that
        // applyColors shows the new selection.
        adapter.setSelectedIssueId(article.getArticleId());
        adapter.notifyDataSetChanged();
        scrollToArticle(article, delay);
    }

    public void loadIssue(String issueId){
        this.issue = IssueManager.getInstance().open(issueId);
    }

    public void showArticle(ArticleInfo article) {
        expandAndScroll(article, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // groupClickable doubles as the adapter's showImages flag.
        adapter = new ArticleListAdapter(groupClickable, issue, getActivity());
        listView.setAdapter(adapter);
        // Removes the built-in indicator; the adapter sets its own image where the group layout
        // has one.
        listView.setGroupIndicator(null);

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                ArticleInfo article = (ArticleInfo) adapter.getChild(groupPosition, childPosition);
                host.onArticleSelected(article);
                // Returning true consumes the click after the host has been told.
                return true;
            }
        });

        if(!groupClickable){
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Consuming every group click keeps groups from collapsing or expanding on
                    // tap.
                    return true;
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException unless the hosting activity implements ArticleClickListener.
        host = (ArticleClickListener) getActivity();
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        TypedArray groupAttributes = context.obtainStyledAttributes(attrs, StyleIds.ATTRS);
        // onInflate runs during layout inflation, before onCreate and onActivityCreated, so the
        // flag is set by the time the adapter is built; it defaults to false when the attribute is
        // absent.
        groupClickable = groupAttributes.getBoolean(StyleIds.GROUP_CLICKABLE, false);
        groupAttributes.recycle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scroll fires 1000 ms later, and the list height used for its offset is read at that
        // moment, not now.
        expandAndScroll(issue.getCurrentArticle(), 1000);
        if (!groupClickable) {
            // Expands every section after the current one has been expanded; together with the
            // swallowed group clicks this keeps the whole list open.
            for (int group = 0; group < issue.getLayouts().size(); group++) {
                listView.expandGroup(group);
            }
        }
    }
}
