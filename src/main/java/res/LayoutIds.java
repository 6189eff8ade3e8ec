package res;

import com.twipemobile.hdc_nhd.R;

/**
 * Layout ids, by the names the screens (crop, reader and page viewer) inflate them with.
 */
public final class LayoutIds {

    public static final int activity_crop = R.layout.rest_activity_crop;
    public static final int sectionHeader = R.layout.reader_overview_section;
    public static final int pageItem = R.layout.reader_overview_page;

    private LayoutIds() {
    }
    public static final int readout_loud_layout = R.layout.articles_readout_loud_layout;
}
