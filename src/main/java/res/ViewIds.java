package res;

import com.twipemobile.hdc_nhd.R;

/**
 * View and menu item ids, by the names the screens look them up with.
 */
public final class ViewIds {

    public static final int toolbar = R.id.toolbar;
    public static final int crop_image_view = R.id.crop_image_view;
    public static final int result_image_view = R.id.result_image_view;
    public static final int rotate_left = R.id.rotate_left;
    public static final int rotate_right = R.id.rotate_right;
    public static final int crop = R.id.crop;
    public static final int share = R.id.share;
    public static final int cancel = R.id.cancel;

    private ViewIds() {
    }
}
