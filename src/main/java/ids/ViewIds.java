package ids;

import com.twipemobile.hdc_nhd.R;

/**
 * id resources of the reader, by the names its code uses.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int spanPager = R.id.spanPager;
}
