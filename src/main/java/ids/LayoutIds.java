/*
 * Static final copies of R.layout ids, and the private constructor prevents instances; two of the
 * three ids are the page viewer in its normal and light-background forms.
 */
package ids;

import com.twipemobile.hdc_nhd.R;

/**
 * layout resources of the reader, by the names its code uses.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int spanFragment = R.layout.reader_span_fragment;
    public static final int activity_both_orientations_pageview = R.layout.reader_page_viewer;
    public static final int activity_both_orientations_pageview_light_background = R.layout.reader_page_viewer_light;
}
