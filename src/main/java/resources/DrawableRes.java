package resources;

/**
 * drawable resources of the page viewer, by the names its code uses.
 */
public final class DrawableRes {

    private DrawableRes() {
    }

    public static final int menuFabCollapsed = R.drawable.panel_button_anchored;
    public static final int menuFabExpanded = R.drawable.panel_button_expanded;
}
