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
}
