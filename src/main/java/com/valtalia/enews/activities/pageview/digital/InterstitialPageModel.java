package com.valtalia.enews.activities.pageview.digital;

import app.pageview3.PagePoint;
import app.issue.IssueModel;
import app.issue.Page2;
import app.issue.Section2;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an IssueModel and splices one interstitial page into the displayed spans, both as separate
 * one-page spans on each side of the current span and inside the current span next to the viewed
 * page. Display indices differ from source indices while interstitial spans exist.
 */
public class InterstitialPageModel {

    private IssueModel source;

    /**
     * Counts down the page views until the next interstitial.
     * When it reaches 1 an interstitial is prepared.
     */
    private int remainingViews;

    /**
     * Whether interstitials are absent, prepared but not yet viewed, or viewed.
     */
    private InterstitialState interstitialState = InterstitialState.NO_INTERSTITIALS;

    /**
     * Span holding only the interstitial page, used for the interstitial spans next to the current span.
     */
    private Section2 adjacentSpan;

    /**
     * This span is a copy of the actual source span with the interstitial page inserted.
     */
    private Section2 currentSpan;

    /**
     * Page indices of the interstitials inserted into the current span.
     * Integer.MAX_VALUE indicates no interstitial on that side.
     */
    private int[] interstitialIndices = {Integer.MAX_VALUE, Integer.MAX_VALUE};

    /**
     * Index of the span into which the interstitials are inserted.
     */
    private int currentSpanIndex;

    /**
     * Whether an interstitial span precedes the current span (0 or 1).
     */
    private int leadingInterstitialCount;

    /**
     * Whether an interstitial span follows the current span (0 or 1).
     */
    private int trailingInterstitialCount;

    /**
     * The last viewed page index of each source span.
     */
    private List<Integer> viewedPageCounts;

    /**
     * The locked page that was last selected, or null.
     */
    private Page2 pendingPage;

    private enum InterstitialState {
        NO_INTERSTITIALS, UNVIEWED_INTERSTITIALS, VIEWED_INTERSTITIAL
    }

    public enum Orientation {
        horizontal, vertical
    }

    public InterstitialPageModel(IssueModel source) {
        this.source = source;
        this.adjacentSpan = new Section2();
        this.currentSpan = new Section2();
        this.leadingInterstitialCount = 0;
        this.trailingInterstitialCount = 0;
        // An interval of -1 disables interstitials; see onInterstitialScroll.
        this.remainingViews = source.getInterstitialsFrequency();
        this.viewedPageCounts = new ArrayList<>();
        this.pendingPage = null;
        // One entry per source span, starting at 0, so set() in tryViewPage can address any source
        // span.
        for (int i = 0; i < source.getSpreads().size(); i++) {
            viewedPageCounts.add(0);
        }
    }

    /**
     * Converts a displayed span index to the index of the source span.
     */
    public int toSpanLocalIndex(int spanIndex) {
        int spanCount = spanIndex;

        // Example: with a leading and a trailing span and currentSpanIndex 3, display 3 maps to
        // source 2 and display 5 to source 3. Indices below the current span are unchanged.
        if (spanIndex == currentSpanIndex) {
            spanCount -= leadingInterstitialCount;
        } else if (spanIndex > currentSpanIndex) {
            spanCount -= (leadingInterstitialCount + trailingInterstitialCount);
        }

        return spanCount;
    }

    /**
     * Converts a local page position to a (span-index, page) tuple that can be used
     * to query source.
     */
    private PagePoint resolvePosition(int spanIndex, int vertical) {

        int horizontal = toSpanLocalIndex(spanIndex);

        if (interstitialState != InterstitialState.NO_INTERSTITIALS) {
            // Both checks compare the requested page index.
            int pageIndex = vertical;

            // Example: interstitials at 1 and 3 in the current span, so requested page 4 resolves
            // to source page 2.
            if (spanIndex == currentSpanIndex && pageIndex >= interstitialIndices[0]) {
                vertical--;
            }

            if (spanIndex == currentSpanIndex && pageIndex >= interstitialIndices[1]) {
                vertical--;
            }
        }

        return new PagePoint(horizontal, vertical);
    }

    public IssueModel getSource() {
        return source;
    }

    /** The last viewed page of the source span shown at the given display index. */
    public int getViewedCount(int spanIndex) {
        return viewedPageCounts.get(toSpanLocalIndex(spanIndex));
    }

    public Page2 getPendingPage() {
        return pendingPage;
    }

    /**
     * Returns the position of the viewed interstitial, or null when no interstitial has been viewed.
     */
    public PagePoint getViewedInterstitialPosition(int spanIndex, int pageIndex) {
        if (interstitialState != InterstitialState.VIEWED_INTERSTITIAL) {
            return null;
        }

        int indexHorizontal = -1;
        int indexVertical = 0;

        // Adjacent interstitial spans resolve to the neighbouring display index.
        if (currentSpanIndex == 0 || (spanIndex == currentSpanIndex - 1 && leadingInterstitialCount == 1)) {
            indexHorizontal = spanIndex;
        }
        else if (spanIndex == currentSpanIndex + 1 && trailingInterstitialCount == 1) {
            indexHorizontal = spanIndex - 1;
        }

        // Interstitials inside the current span override the adjacent-span result.
        if (interstitialIndices[0] != Integer.MAX_VALUE || interstitialIndices[1] != Integer.MAX_VALUE) {
            indexHorizontal = spanIndex < currentSpanIndex ? spanIndex : currentSpanIndex;

            // With interstitials on both sides, the second sits one page later because of the
            // first insertion. Example: indices 1 and 3 at page 3 report page 2.
            if (interstitialIndices[0] != Integer.MAX_VALUE && interstitialIndices[1] != Integer.MAX_VALUE && interstitialIndices[1] == pageIndex) {
                indexVertical = pageIndex - 1;
            }
            else {
                indexVertical = pageIndex;
            }
        }

        return new PagePoint(indexHorizontal, indexVertical);
    }

    public Page2 getPage(int spanIndex, int pageIndex) {
        return getSpan(spanIndex).getPage(pageIndex);
    }

    /**
     * Records a view of the page and returns its position in the source,
     * or null if the page is locked.
     */
    private PagePoint tryViewPage(int spanIndex, int pageIndex, boolean boundariesOnly) {

        Page2 page = getSpan(spanIndex).getPage(pageIndex);

        // A null return tells callers the page was locked; the countdown then is not decremented.
        if (source.isInterstitial(page)) {
            // Locked page: remember it and don't count the view.
            pendingPage = page;
            return null;
        }

        pendingPage = null;
        source.openPage(page);

        PagePoint position = resolvePosition(spanIndex, pageIndex);
        // Stores the last viewed page index, not a count, for the source span.
        viewedPageCounts.set(position.horizontal, position.vertical);

        return position;
    }

    public List<PagePoint> getPagePositions(int pageIndex, boolean boundariesOnly) {

        List<PagePoint> positions = new ArrayList<>();

        // An interstitial can be shown in several places at once, so every copy is listed: page 0
        // of each adjacent span plus each inserted index.
        if (source.isInterstitialAt(pageIndex)) {

            if (leadingInterstitialCount == 1) {
                positions.add(new PagePoint(currentSpanIndex - 1, 0));
            }

            if (trailingInterstitialCount == 1) {
                positions.add(new PagePoint(currentSpanIndex + 1, 0));
            }

            if (interstitialIndices[0] != Integer.MAX_VALUE) {
                positions.add(new PagePoint(currentSpanIndex, interstitialIndices[0]));
            }

            if (interstitialIndices[1] != Integer.MAX_VALUE) {
                positions.add(new PagePoint(currentSpanIndex, interstitialIndices[1]));
            }

        }
        else {
            PagePoint position = findPosition(pageIndex, boundariesOnly);
            positions.add(position);
        }

        return positions;
    }

    public int getPageState(int spanIndex, int pageIndex) {
        if (spanIndex == currentSpanIndex && source.isInterstitialAt(pageIndex)) {
            // For an interstitial page in the current span, -1 means nothing is inserted there and
            // -2 means at least one copy is.
            return interstitialIndices[0] == Integer.MAX_VALUE && interstitialIndices[1] == Integer.MAX_VALUE ? -1 : -2;
        }
        else {
            return getSpan(spanIndex).indexOf(pageIndex);
        }
    }

    public PagePoint findPosition(int pageIndex, boolean firstOccurrenceOnly) {
        for (int i = 0; i < getSpanCount(); i++) {
            int pageN = getSpan(i).indexOf(pageIndex);

            if (pageN != -1) {
                return new PagePoint(i, pageN);
            }
        }

        // Thrown when no displayed span contains the page.
        throw new IllegalArgumentException("Page with spanIndex " + pageIndex + " did not appear in any span");
    }

    public int getSpanCount() {
        return source.getSpreads().size() + leadingInterstitialCount + trailingInterstitialCount;
    }

    public int getSpanPageCount(int spanIndex) {
        return getSpan(spanIndex).getPageCount();
    }

    public int getDisplayIndex(int spanIndex) {
        int displayIndex;
        // Interstitial spans get display indices past the source spans: sections.size() before and
        // sections.size() + 1 after.
        if (spanIndex == this.currentSpanIndex - 1 && leadingInterstitialCount == 1) {
            displayIndex = source.getSpreads().size();
        }
        else {
            if (spanIndex == this.currentSpanIndex + 1 && trailingInterstitialCount == 1) {
                displayIndex = source.getSpreads().size() + 1;
            }
            else {
                displayIndex = toSpanLocalIndex(spanIndex);
            }
        }
        return displayIndex;
    }

    public boolean isInterstitialSpan(int spanIndex) {
        return (spanIndex == this.currentSpanIndex - 1 && leadingInterstitialCount == 1) ||
                (spanIndex == this.currentSpanIndex + 1 && trailingInterstitialCount == 1);
    }

    private Section2 getSpan(int spanIndex) {
        // With no interstitials, every index goes straight to the source.
        if (interstitialState != InterstitialState.NO_INTERSTITIALS) {
            // Interstitial spans and the current span are replaced while interstitials are active
            if (isInterstitialSpan(spanIndex)) {
                return adjacentSpan;
            }

            if (spanIndex == currentSpanIndex) {
                return currentSpan;
            }
        }

        int spanCount = toSpanLocalIndex(spanIndex);

        return source.getSpreads().get(spanCount);
    }

    /**
     * Inserts the interstitial page around the given page and adds interstitial spans
     * next to its span.
     */
    private void prepareInterstitial(int spanIndex, int pageIndex) {

        Section2 section = source.getSpreads().get(spanIndex);
        Page2 basePage = section.getPage(pageIndex);
        // The interstitial is chosen by the base page's position.
        Page2 interstitialPage = source.selectPageByName(basePage.getPath());

        adjacentSpan.clear();
        adjacentSpan.addPage(interstitialPage);

        currentSpan.clear();
        currentSpan.addPages(source.getSpreads().get(spanIndex));

        // Example with a 3-page span: page 0 inserts at 1; page 1 inserts at 1, then at 3, because
        // the first insert shifted the later pages; page 2 inserts at 2. A one-page span gets only
        // adjacent spans.
        if (section.getPageCount() > 1) {
            if (pageIndex == 0) {
                interstitialIndices[0] = Integer.MAX_VALUE;
                interstitialIndices[1] = pageIndex + 1;
                currentSpan.insertPage(interstitialIndices[1], interstitialPage);
            }
            else if(pageIndex < section.getPageCount() - 1) {
                interstitialIndices[0] = pageIndex;
                interstitialIndices[1] = pageIndex + 2;
                currentSpan.insertPage(interstitialIndices[0], interstitialPage);
                currentSpan.insertPage(interstitialIndices[1], interstitialPage);
            }
            else {
                interstitialIndices[0] = pageIndex;
                interstitialIndices[1] = Integer.MAX_VALUE;
                currentSpan.insertPage(interstitialIndices[0], interstitialPage);
            }
        }
        else {
            interstitialIndices[0] = interstitialIndices[1] = Integer.MAX_VALUE;
        }

        this.currentSpanIndex = spanIndex;
        this.leadingInterstitialCount = 0;
        this.trailingInterstitialCount = 0;

        // A leading span shifts the real span one display index to the right. The first span has
        // no leading span and the last has no trailing span.
        if (spanIndex != 0) {
            this.leadingInterstitialCount = 1;
            this.currentSpanIndex = spanIndex + 1;
        }

        if (spanIndex != source.getSpreads().size() - 1) {
            this.trailingInterstitialCount = 1;
        }
    }

    /**
     * Decrementing keeps currentSpanIndex on the same source span once the leading span is gone.
     * The trailing span is dropped too.
     */
    private void collapseLeading() {
        if (leadingInterstitialCount == 1) {
            leadingInterstitialCount = 0;
            currentSpanIndex--;
        }

        trailingInterstitialCount = 0;
    }

    private void restoreCurrentSpan() {
        // Revert to plain span:
        this.currentSpan.clear();
        // Gives the same source index before or after collapseLeading, since toSpanLocalIndex
        // subtracts the leading count.
        this.currentSpan.addPages(source.getSpreads().get(toSpanLocalIndex(currentSpanIndex)));
        interstitialIndices[0] = interstitialIndices[1] = Integer.MAX_VALUE;
    }

    public class PageTransition {
        /**
         * The destination of the transition
         */
        public PagePoint position;

        /**
         * Whether the transition changed the span or page structure
         */
        public boolean changed;

        public PageTransition(PagePoint position, boolean changed) {
            this.position = position;
            this.changed = changed;
        }
    }

    /**
     * Records that a page has been viewed and updates state.
     */
    public PageTransition onPageSelected(int spanIndex, int pageIndex, boolean firstOccurrenceOnly) {

        PagePoint position = tryViewPage(spanIndex, pageIndex, firstOccurrenceOnly);

        boolean changed = false;

        // Rebuilds the interstitial layout around the newly selected page.
        if (position != null && interstitialState == InterstitialState.UNVIEWED_INTERSTITIALS) {
            prepareInterstitial(position.horizontal, position.vertical);

            changed = true;
        }
        else if (interstitialState == InterstitialState.VIEWED_INTERSTITIAL) {
            // Restore to normal view model:
            collapseLeading();
            restoreCurrentSpan();
            source.cycleInterstitials();
            interstitialState = InterstitialState.NO_INTERSTITIALS;

            changed = true;
        }

        return new PageTransition(position, changed);
    }

    /**
     * Updates the interstitial state in response to a scroll to a new page position.
     */
    public PageTransition onInterstitialScroll(int spanIndex, int pageIndex, Orientation orientation, boolean firstOccurrenceOnly) {

        PagePoint position = tryViewPage(spanIndex, pageIndex, firstOccurrenceOnly);

        boolean changed = false;

        if (position != null) {

            // Each unlocked view counts down; at 1 the interstitial is placed around this page so
            // it sits next to the next view.
            remainingViews--;
            if (interstitialState == InterstitialState.NO_INTERSTITIALS) {
                if (source.getInterstitialsFrequency() != -1 && remainingViews == 1) {
                    prepareInterstitial(position.horizontal, position.vertical);
                    interstitialState = InterstitialState.UNVIEWED_INTERSTITIALS;

                    changed = true;
                }
            }
            else {
                // Any unlocked view while interstitials are shown ends them and notifies the
                // source.
                if (interstitialState == InterstitialState.UNVIEWED_INTERSTITIALS) {
                    remainingViews = source.getInterstitialsFrequency();
                }
                collapseLeading();
                restoreCurrentSpan();
                source.cycleInterstitials();
                interstitialState = InterstitialState.NO_INTERSTITIALS;

                changed = true;
            }

        }
        else {
            // A locked page counts as viewing the interstitial. In vertical mode the leading span
            // is removed immediately.
            if (orientation == Orientation.vertical) {
                collapseLeading();
                changed = true;
            }

            // Reset the view countdown:
            remainingViews = source.getInterstitialsFrequency();
            interstitialState = InterstitialState.VIEWED_INTERSTITIAL;
        }

        return new PageTransition(position, changed);
    }

    /**
     * Returns the number of entries in a flat one-dimensional list of pages,
     * including the interstitial spans.
     */
    public int getPageCount(boolean viewerMode) {
        // In paged mode, non-wide inner spans are paired, so fewer entries exist.
        return source.isDigital() ?
                source.getSpreads().size() + leadingInterstitialCount + trailingInterstitialCount
                : viewerMode ?
                source.getSpreads().size() + leadingInterstitialCount + trailingInterstitialCount
        : countVisibleSpans() + leadingInterstitialCount + trailingInterstitialCount;
    }

    /**
     * Counts the spans, taking each inner span whose first page is neither wide nor an
     * interstitial together with the span after it.
     */
    private int countVisibleSpans() {
        int count = 0;
        for (int i = 0; i < source.getSpreads().size(); i++) {
            // Only the first page of each span decides pairing, so every span needs at least one
            // page.
            Page2 page = source.getSpreads().get(i).getPage(0);
            boolean first = i == 0;
            boolean last = i == source.getSpreads().size() - 1;
            // Example with 4 spans where span 1 is not wide: span 0 counts 1, spans 1 and 2 count
            // as one more, and span 3 brings the total to 3.
            if (!first && !last && !page.isDoublePage() && !source.isInterstitial(page)) {
                // Paired with the next span
                i++;
            }
            count++;
        }
        return count;
    }

}
