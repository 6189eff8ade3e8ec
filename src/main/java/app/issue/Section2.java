/*
 * Ordered list of the pages in one spread. Pages are added, inserted and removed by position, and
 * addPages appends another spread's pages without emptying that spread.
 */
package app.issue;

import java.util.ArrayList;
import java.util.List;

/**
 * A spread (span): the pages shown side by side in landscape, or one above the other in a digital
 * issue's vertical pager.
 */
public class Section2 {

    private final List<Page2> pages = new ArrayList<>();

    public void addPage(Page2 page) {
        pages.add(page);
    }

    public void addPages(Section2 other) {
        pages.addAll(other.pages);
    }

    public void insertPage(int position, Page2 page) {
        pages.add(position, page);
    }

    public void removePage(int position) {
        pages.remove(position);
    }

    public Page2 getPage(int position) {
        return pages.get(position);
    }

    public int getPageCount() {
        return pages.size();
    }

    /** The position in this spread of the page with the given issue index, or -1. */
    public int indexOf(int pageIndex) {
        // Matches each page's issue index, not its position: a spread holding pages with indices 4
        // and 5 gives 1 for 5 and -1 for 3.
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getIndex() == pageIndex) {
                return i;
            }
        }
        return -1;
    }

    public void clear() {
        pages.clear();
    }
}
