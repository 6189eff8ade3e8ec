/*
 * Int constants holding the reader's string ids. They cover the bookmark added and removed
 * messages with their undo variants, the fit-to-width states, the page-not-ready notice, sharing,
 * and the no-app-for-link text.
 */
package app.resources;

import com.twipemobile.hdc_nhd.R;

/**
 * string resources of the reader, by the names its code uses.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int bookmark_added = R.string.bookmark_added;
    public static final int bookmark_added_undo = R.string.bookmark_added_undo;
    public static final int bookmark_removed = R.string.bookmark_removed;
    public static final int bookmark_removed_undo = R.string.bookmark_removed_undo;
    public static final int fit_to_width_off = R.string.fit_to_width_off;
    public static final int fit_to_width_on = R.string.fit_to_width_on;
    public static final int page_not_ready = R.string.page_not_ready;
    public static final int share_chooser_title = R.string.share_chooser_title;
    public static final int share_text = R.string.share_text;
    /**
     * This is the only entry here whose resource carries the dialogs_ prefix.
     */
    public static final int no_app_for_link = R.string.dialogs_no_app_for_link;
}
