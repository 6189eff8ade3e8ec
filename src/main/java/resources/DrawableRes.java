package resources;

/**
 * drawable resources of the page viewer, by the names its code uses.
 */
public final class DrawableRes {

    private DrawableRes() {
    }

    public static final int menuFabCollapsed = R.drawable.panel_button_anchored;
    public static final int menuFabExpanded = R.drawable.panel_button_expanded;

    // The article screens' resources.
    public static final int BOOKMARK_EMPTY = R.drawable.articles_bookmark_empty;
    public static final int BOOKMARK_FILLED = R.drawable.articles_bookmark_filled;
    public static final int POPUP_BACKGROUND = R.drawable.articles_popup_background;
}
