/*
 * Int constant holding the id of the reader's page view menu resource.
 */
package app.resources;

import com.twipemobile.hdc_nhd.R;

/**
 * menu resources of the reader, by the names its code uses.
 */
public final class MenuIds {

    private MenuIds() {
    }

    public static final int page_view = R.menu.reader_page_view;
}
