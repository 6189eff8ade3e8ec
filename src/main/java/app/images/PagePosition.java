/*
 * Holds the single reading position for the open issue: the current page (group) index, the
 * position within it, and the page seen before the current one. open must run first, because it
 * stores the issue that moveToNamed looks articles up in. -1 in any index means no position yet.
 */
package app.images;

import app.issue.Article;
import app.issue.IssueModel;

public enum PagePosition {
    INSTANCE;

    private IssueModel issue;
    private int pageIndex = -1;
    private int subIndex = -1;
    private int previousPageIndex = -1;

    private void resetForIssue(IssueModel issueModel) {
        issue = issueModel;
        pageIndex = -1;
        subIndex = -1;
        previousPageIndex = -1;
    }

    public int getPreviousPageIndex() {
        return previousPageIndex;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void open(IssueModel issueModel, int pageIndex, int subIndex) {
        resetForIssue(issueModel);
        if (!issue.getArticleModel().getArticles().isEmpty()) {
            // A -1 in either argument falls back to the first article's section at position 0. An
            // issue with no articles leaves every index at -1.
            if (pageIndex != -1 && subIndex != -1) {
                PagePosition.INSTANCE.setPosition(pageIndex, subIndex);
            } else {
                Article first = (Article) issue.getArticleModel().getArticles().get(0);
                PagePosition.INSTANCE.setPosition(first.getSectionIndex(), 0);
            }
        }
    }

    public void setPosition(int pageIndex, int subIndex) {
        // previousPageIndex changes only when the page changes. For example, going from (3,1) to
        // (3,2) keeps the earlier previous page, while going on to (5,0) sets it to 3.
        int i = this.pageIndex;
        if (i != pageIndex) {
            previousPageIndex = i;
        }
        this.pageIndex = pageIndex;
        this.subIndex = subIndex;
    }

    /**
     * Converts an article id into its group index and its index within that section, then moves
     * there through setPosition so the previous page is tracked.
     */
    public void moveToNamed(String articleID) {
        int pageNo = issue.getArticleModel().getGroupIndex(articleID);
        int subIndex = issue.getArticleModel().indexInSection(articleID);
        PagePosition.INSTANCE.setPosition(pageNo, subIndex);
    }
}
