/*
 * Int constants holding the view ids inside the bookmark list's rows (action, header and item
 * rows) and its list layout (recycler, image and title).
 */
package app.res;

/**
 * View ids of the bookmark list's rows and list layout, by the names the app.binding classes use.
 */
public final class ResourceIdsB {

    private ResourceIdsB() {
    }

    /**
     * Each field holds the value of the R.id field it is assigned from, so callers never read R
     * directly.
     */
    public static final int action_top_divider = R.id.action_top_divider;
    public static final int action_label = R.id.action_label;
    public static final int action_bottom_divider = R.id.action_bottom_divider;
    public static final int header_label = R.id.header_label;
    public static final int header_divider = R.id.header_divider;
    public static final int item_image = R.id.item_image;
    public static final int item_primary_text = R.id.item_primary_text;
    public static final int item_secondary_text = R.id.item_secondary_text;
    public static final int item_divider = R.id.item_divider;
    public static final int list_recycler = R.id.list_recycler;
    public static final int list_image = R.id.list_image;
    public static final int list_title = R.id.list_title;
}
