package res;

import com.twipemobile.hdc_nhd.R;

/**
 * layout resources of the reader and page viewer, by the names their code uses.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int sectionHeader = R.layout.reader_overview_section;
    public static final int pageItem = R.layout.reader_overview_page;
}
