package res;

import com.twipemobile.hdc_nhd.R;

/**
 * Menu ids, by the names the screens (crop, reader and page viewer) inflate them with.
 */
public final class MenuIds {

    public static final int crop_menu = R.menu.rest_crop_menu;
    public static final int page_view = R.menu.reader_page_viewer;

    private MenuIds() {
    }

    // The article screens' resources.
    public static final int ARTICLE_VIEW_MENU = R.menu.articles_article_view_menu;
    public static final int articleView = R.menu.articles_article_view;
    public static final int navigationListToggle = R.menu.articles_navigation_list_toggle;
    public static final int showPageView = R.menu.articles_show_page_view;
}
