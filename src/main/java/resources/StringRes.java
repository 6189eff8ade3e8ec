package resources;

/**
 * string resources of the page viewer, by the names its code uses.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int fabCollapsedTag = R.string.reader_fab_collapsed;
    public static final int fabExpandedTag = R.string.reader_fab_expanded;
    public static final int bookmarkAdded = R.string.bookmark_added;
    public static final int bookmarkRemoved = R.string.bookmark_removed;
    public static final int undoAdd = R.string.bookmark_added_undo;
    public static final int undoRemove = R.string.bookmark_removed_undo;

    // The article screens' resources.
    public static final int APP_NAME = R.string.app_name;
    public static final int BOOKMARK_ADDED = R.string.articles_bookmark_added;
    public static final int BOOKMARK_REMOVED = R.string.articles_bookmark_removed;
    public static final int PAGE_LABEL = R.string.articles_page_label;
    public static final int SHARE_TEXT = R.string.articles_share_text;
    public static final int SHARE_TITLE = R.string.articles_share_title;
}
