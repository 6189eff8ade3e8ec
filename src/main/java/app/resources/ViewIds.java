package app.resources;

import com.twipemobile.hdc_nhd.R;

/**
 * id resources of the reader, by the names its code uses.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int addBookmark = R.id.bookmarkMenuItem;
    public static final int backButton = R.id.navigationBackMenuItem;
    public static final int bottomNavigation = R.id.reader_bottom_navigation;
    public static final int contentShare = R.id.shareMenuItem;
    public static final int navigation = R.id.closeMenuItem;
    public static final int pagesNavigationItem = R.id.reader_pages;
    public static final int toggleFitToWidthMenu = R.id.fitToWidthMenuItem;
}
