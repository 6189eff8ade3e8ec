/*
 * Exposes the page-loading layout resource id under a short name.
 */
package app.ids;

import com.twipemobile.hdc_nhd.R;

/**
 * Layouts of the page views, by the names the code uses.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int pageLoading = R.layout.reader_page_loading;
}
