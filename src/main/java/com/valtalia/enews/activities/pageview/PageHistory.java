package com.valtalia.enews.activities.pageview;

import android.util.Log;

import app.issue.IssueModel;
import app.issue.Page2;

import com.valtalia.enews.protocol.internal.IssueManager;

import java.util.Stack;

/**
 * <p/>
 * Helper class to track navigation of the page view. Store visited pages,
 * so that queries like "take me back" can be answered.
 * <p/>
 * For print issues, indexes are translated between page indexes and
 * spread indexes (the ViewPager's indexes).
 * <p/>
 * This class can also "repaint" its history when orientation changes
 * and therefore the respective translation between logical pages
 * and viewpager-indexes changes.
 */
public class PageHistory {

    /**
     * Visited indexes, oldest at the bottom. Their meaning depends on the current orientation, and
     * rebuildHistory rewrites them when it changes.
     */
    private Stack<Integer> history;
    private String issueId;

    private IssueModel issue;

    private boolean landscape = false;

    /**
     * Clients must explicitely start tracking
     */
    private boolean trackHistory = false;

    /**
     * Most recently set index. Will be converted to a page index
     * on commit.
     */
    private int pendingIndex = -1;


    /**
     * Log tag shared by every message this class writes.
     */
    private static final String TAG = "com.valtalia.enews.activities.pageview.b";

    public PageHistory() {
        history = new Stack<Integer>();
    }

    /**
     * Convert input to something appropriate for the current
     * orientation of the app.
     */
    private int convertIndex(int pageIndex) {
        // Digital issues and landscape mode use the page index unchanged. Only print issues in
        // portrait are mapped to a spread index.
        if (issue.isDigital() || landscape) {
            return pageIndex;
        } else {
            return PageSpreadMapper.getSpreadIndex(issue, pageIndex);
        }
    }

    /**
     * Pop value from history stack. May return -1 if there are no
     * more historical values.
     */
    public int popHistory() {
        if (hasHistory()) {
            return history.pop();
        } else {
            return -1;
        }
    }

    /**
     * Returns the issue's base path, or null until an issue has been loaded.
     */
    public String getIssueTitle() {
        return (issue != null) ? issue.getBasePath() : null;
    }
 
    /**
     * Checks if history is not empty
     */
    public boolean hasHistory() {
        return !history.isEmpty();
    }

    /**
     * Clients can explicitely load the issue again.
     */
    public void loadIssue() {
        this.issue = IssueManager.getInstance().open(issueId);
    }

    /**
     * Clients must explicitelt open an issue.
     *
     * @param issueId      Id of the issue to open
     * @param trackHistory Whether visited pages are stored in the history
     */
    public void open(String issueId, boolean trackHistory) {
        this.trackHistory = trackHistory;
        this.issueId = issueId;
        this.issue = null;
        loadIssue();
        // Each open starts with an empty history, portrait orientation and nothing pending.
        this.history.clear();
        this.landscape = false;
        this.pendingIndex = -1;
    }

    /**
     * Set a new index which hasn't been committed (force-finished) yet.
     */
    void setPendingIndex(int pendingIndex) {
        this.pendingIndex = convertIndex(pendingIndex);
    }

    /**
     * Clients report whether the orientation is landscape.
     */
    public void setLandscape(boolean landscape) {
        // Digital issues keep the same index in both orientations. An unchanged orientation or
        // untracked history needs no conversion.
        if (!issue.isDigital() && landscape != this.landscape
                && trackHistory) {

            // Both conversions read this.landscape, so they must run before it is updated below.
            // They see the old orientation.
            convertPendingIndex();
            rebuildHistory();
        }
        this.landscape = landscape;
    }

    private void convertPendingIndex() {
        if (landscape) {
            pendingIndex = PageSpreadMapper.getSpreadIndex(issue,
                    pendingIndex);
        } else {
            pendingIndex = PageSpreadMapper.getPageIndex(issue,
                    pendingIndex);
        }
    }

    /**
     * Clients report the current page.
     */
    public void recordCurrentPage() {
        pushHistory(issue.getCurrentPage());
    }

    /**
     * Clients call this method after a pending page has
     * been committed, i.e. after the page has been painted.
     */
    public void commitPendingPage() {
        int currentIndex = convertIndex(issue.getCurrentPage().getIndex());
        // Nothing is recorded when no index is pending or the pending page is already the one
        // shown.
        if ((pendingIndex != -1) && (pendingIndex != currentIndex)) {
            Page2 pendingPage = (Page2) issue.getPages().get(pendingIndex);
            pushHistory(pendingPage);
        }
        // Reset even when nothing was pushed, so a later commit never reuses a stale index.
        pendingIndex = -1;
    }

    /**
     * Stores page position in application level history system.
     *
     * @param page journal page
     */
    private void pushHistory(Page2 page) {
        if (page != null && trackHistory) {
            int pageIndex = page.getIndex();
            if (!issue.isDigital() && !landscape) {
                pageIndex = PageSpreadMapper.getPageIndex(issue, pageIndex);
            }
            // peek() returns an Integer. Comparing it with an int unboxes it, so this is a value
            // comparison. Consecutive duplicates are never pushed.
            if ((!history.isEmpty() && (history.peek() != pageIndex))
                    || (history.size() == 0)) {
                Log.d(TAG, "storing in history with page index: " + pageIndex);
                history.push(pageIndex);
            }
        }
    }

    /**
     * Pushes the index onto the given stack unless it is already on top.
     */
    private void pushIfNew(Stack<Integer> stack, int pageIndex) {
        if ((!stack.isEmpty() && (stack.peek() != pageIndex))
                || (stack.size() == 0)) {
            Log.d(TAG, "restoring in history with page index: " + pageIndex);
            stack.push(pageIndex);
        }
    }

    /**
     * Rebuild the internal history model to fit the orientation.
     */
    private void rebuildHistory() {
        Stack<Integer> tempStack = new Stack<Integer>();
        // Stack.get counts from the bottom, so the rebuilt stack keeps the original visit order.
        for (int i = 0; i < history.size(); i++) {
            int value = history.get(i);
            Log.d(TAG, "current index value;" + value);

            if (landscape) {
                // current stack has values in portrait index, so
                // convert them to landscape index
                int rightIndex = PageSpreadMapper.getSpreadIndexAt(issue, value);
                Log.d(TAG, "landscape index value:" + rightIndex + " for portrait index:" + value);
                pushIfNew(tempStack, rightIndex);
            } else {
                // current stack has values in landscape index, so
                // convert them to portrait index
                Page2 page = (Page2) issue.getPages().get(value);
                // Edge and standalone pages are shown alone, so they map to a single portrait
                // page.
                if (PageSpreadMapper.isEdgePage(issue, page)) {
                    Log.d(TAG, "portrait index value:" + value + " for landscape index:" + value);
                    pushIfNew(tempStack, value);
                } else {
                    Log.d(TAG, "portrait index value:" + value + " and " + (value + 1)
                            + " for landscape index:" + value);
                    // a paired spread maps to two pages
                    pushIfNew(tempStack, value);
                    pushIfNew(tempStack, value + 1);
                }
            }
        }

        if (!tempStack.isEmpty()) {
            // check and remove last index from stack if the index is pointing to current and last page
            int index = PageSpreadMapper.getSpreadIndexAt(issue, issue.getCurrentPage().getIndex());
            if (index == tempStack.peek() && landscape) {
                // The pop happens inside the log call. Removing this log line would leave the
                // entry on the stack.
                Log.d(TAG, "removing last index from stack because of same current index in landscape mode:" + tempStack.pop());
            }
        }

        // replace the old history with the rebuilt one
        history.clear();
        // addAll copies bottom to top, so popHistory still returns the most recent entry first.
        history.addAll(tempStack);

    }

}
