/*
 * Int constants holding the menu item ids of the reader's toolbar and bottom navigation, plus the
 * view ids inside the account dialogs.
 */
package app.resources;

import com.twipemobile.hdc_nhd.R;

/**
 * id resources of the reader, by the names its code uses.
 */
public final class ViewIds {

    private ViewIds() {
    }

    /**
     * Toolbar constant names differ from their resources. For example, addBookmark is
     * R.id.bookmarkMenuItem and navigation is R.id.closeMenuItem.
     */
    public static final int addBookmark = R.id.bookmarkMenuItem;
    public static final int backButton = R.id.navigationBackMenuItem;
    public static final int bottomNavigation = R.id.reader_bottom_navigation;
    public static final int contentShare = R.id.shareMenuItem;
    public static final int navigation = R.id.closeMenuItem;
    public static final int pagesNavigationItem = R.id.reader_pages;
    public static final int toggleFitToWidthMenu = R.id.fitToWidthMenuItem;
    /**
     * From here on, the constants hold the ids of the info and login dialog views under the
     * resources' own names.
     */
    public static final int info_text = R.id.info_text;
    public static final int primary_link = R.id.primary_link;
    public static final int secondary_link = R.id.secondary_link;
    public static final int close_button = R.id.close_button;
    public static final int email_input = R.id.email_input;
    public static final int password_input = R.id.password_input;
    public static final int login_button = R.id.login_button;
    public static final int cancel_button = R.id.cancel_button;
}
