/*
 * Int constants holding drawable ids for the bookmark toggle (filled and outline), the
 * fit-to-width toggle (on and off) and the thumbnail strip background.
 */
package app.resources;

import com.twipemobile.hdc_nhd.R;

/**
 * drawable resources of the reader, by the names its code uses.
 */
public final class DrawableRes {

    private DrawableRes() {
    }

    public static final int ic_bookmark_filled = R.drawable.ic_bookmark_filled;
    public static final int ic_bookmark_outline = R.drawable.ic_bookmark_outline;
    public static final int ic_fit_to_width_off = R.drawable.ic_fit_to_width_off;
    public static final int ic_fit_to_width_on = R.drawable.ic_fit_to_width_on;
    public static final int thumbnailStripBackground = R.drawable.thumbnail_strip_background;
}
