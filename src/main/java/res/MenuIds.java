package res;

import com.twipemobile.hdc_nhd.R;

/**
 * menu resources of the reader and page viewer, by the names their code uses.
 */
public final class MenuIds {

    private MenuIds() {
    }

    public static final int page_view = R.menu.reader_page_viewer;
}
