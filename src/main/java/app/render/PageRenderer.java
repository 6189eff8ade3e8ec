/*
 * Contract through which the reader drives the page bar. Through it the reader rebuilds the bar,
 * adds or removes pages, selects and follows the current page, scales the bar with the panel and
 * releases the bar's resources.
 */
package app.render;

/**
 * The page bar of the sliding panel (thumbnail strip for print issues, page presenter for digital
 * ones): it shows the issue's pages and follows the page shown in the reader.
 */
public interface PageRenderer {

    /** Rebuilds all the thumbnails. */
    void refresh();

    /** Adds (page not null) or removes (page null) a page at the given position, as interstitials come and go. */
    void onPageChanged(app.issue.Page2 page, app.pageview3.PagePoint position, boolean animate);

    /** Marks the thumbnail of the given page index as the current one and scrolls to it. */
    void selectPage(int index);

    void destroy();

    void onPageScrolled(int index);

    /** Follows the panel's slide offset (0..1), which sets the thumbnails' height. */
    void onScale(float offset);

    void disableAutoScroll();

    /** A width and height in pixels. */
    class Size2 {
        /**
         * Width and height are longs, like Page2's size fields, and do not change after
         * construction.
         */
        public final long width;
        public final long height;

        public Size2(long width, long height) {
            this.width = width;
            this.height = height;
        }
    }
}
