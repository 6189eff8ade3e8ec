package com.valtalia.enews.activities.pageview;

import android.util.Log;

import app.issue.IssueModel;
import app.issue.Page2;
import app.issue.Section2;

import reporting.ErrorReporter;

/**
 * Helper class for creating a mapping between print
 * page view pages and landscape view pages.
 * <p/>
 * Edge pages of an issue (the first and the last one) and standalone
 * pages are shown singular in landscape view, all other pages in pairs.
 * Interstitial pages are left out, as the spreads leave them out; a landscape
 * index is the index of the page that the pager's span at that position shows.
 */
public class PageSpreadMapper {

    private static final String TAG = "com.valtalia.enews.activities.pageview.c";

    /**
     * Checks if a page is an edge page of the issue or a standalone page.
     *
     * @param issue    model of issue
     * @param heroPage page to check
     * @return boolean if page edge page
     */
    public static boolean isEdgePage(IssueModel issue, Page2 heroPage) {

        boolean isFirstPage = heroPage.getIndex() == 0;
        boolean isLastPage = heroPage == issue.getSpreads().get(issue.getSpreads().size() - 1).getPage(0);

        return isFirstPage || heroPage.isStandalone() || isLastPage;
    }

    /**
     * Gets the index of the first page of the range that contains pageIndex.
     */
    protected static int getSpreadIndexAt(IssueModel issue, int pageIndex) {
        int result = -1;
        int next;

        // Steps one for an edge or standalone page and two for a paired one, keeping the start of
        // the last step at or before pageIndex. For example, if pages 1–2 and 3–4 are pairs,
        // pageIndex 4 visits 0, 1 and 3 and returns 3. A negative pageIndex returns -1.
        for (int index = 0; index < issue.getSpreads().size() && issue.getSpreads().get(index).getPage(0).getIndex() <= pageIndex; index = next) {
            Section2 spread = (Section2) issue.getSpreads().get(index);
            Page2 heroPage = spread.getPage(0);

            next = isEdgePage(issue, heroPage) ? index + 1 : index + 2;
            result = heroPage.getIndex();
        }

        return result;
    }

    /**
     * Calculates to which horizontalPager index argument
     * landscapeIndex belongs to.
     */
    public static int getSpreadIndex(IssueModel issue, int pageIndex) {
        int index = 0;
        int result = -1;

        // Counts the steps taken until pageIndex is passed. With the same layout, pageIndex 4
        // steps from 0, 1 and 3, giving spread 2, whose span shows page 2. pageIndex 0 gives 0.
        while (index < issue.getSpreads().size() && issue.getSpreads().get(index).getPage(0).getIndex() <= pageIndex) {
            Section2 spread = (Section2) issue.getSpreads().get(index);
            Page2 heroPage = spread.getPage(0);

            if (isEdgePage(issue, heroPage)) {
                index += 1;
            } else {
                index += 2;
            }
            result++;
        }

        return result == -1 ? result : issue.getSpreads().get(result).getPage(0).getIndex();
    }

    /**
     * Calculates page which starts range of indexes mapped to
     * landscapeIndex. Inverse is getSpreadIndex.
     */
    public static int getPageIndex(IssueModel issue, int landscapeIndex) {
        int index = 0;
        int spread = 0;
        while (spread < issue.getSpreads().size() && issue.getSpreads().get(spread).getPage(0).getIndex() < landscapeIndex) {
            spread++;
        }
        // Takes a step for each span before landscapeIndex's from page 0. With the same layout,
        // landscapeIndex 2 gives page 3, and 0 or less gives 0.
        for (int i = 0; i < spread; i++) {
            try {
                Page2 heroPage = issue.getSpreads().get(index).getPage(0);

                if (isEdgePage(issue, heroPage)) {
                    index = index + 1;
                } else {
                    index = index + 2;
                }
            } catch (IndexOutOfBoundsException ex) {
                Log.e(TAG, "Got exception for " + issue.getIndexer().getId() + " Publication name : " + issue.getDisplayName() + " Publication date : " + issue.getIssueDateString(), ex);
                ErrorReporter.INSTANCE.report("0", "Got IndexOutOfBoundsException for " + issue.getIndexer().getId() + " Publication name : " + issue.getDisplayName() + " Publication date : " + issue.getIssueDateString(), ex);
                // Once the walk has run past the last page, the last page index is returned.
                // Otherwise the loop carries on.
                if (index >= issue.getSpreads().size()) {
                    Log.w(TAG, "Got some exception for index calculation , re-calculated now as : " + Integer.toString(issue.getPages().size() - 1));
                    return issue.getPages().size() - 1;
                }
            }
        }

        return index < issue.getSpreads().size() ? issue.getSpreads().get(index).getPage(0).getIndex() : issue.getPages().size() - 1;
    }
}
