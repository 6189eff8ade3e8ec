package res;

import com.twipemobile.hdc_nhd.R;

/**
 * drawable resources of the reader and page viewer, by the names their code uses.
 */
public final class DrawableRes {

    private DrawableRes() {
    }

    public static final int fabCollapsed = R.drawable.panel_button_anchored;
    public static final int fabExpanded = R.drawable.panel_button_expanded;
    public static final int homeIndicator = R.drawable.ic_reader_back;
    public static final int ic_fit_to_width_disabled = R.drawable.ic_fit_to_width_off;
    public static final int ic_fit_to_width_enabled = R.drawable.ic_fit_to_width_on;
    public static final int ic_home_as_up = R.drawable.ic_reader_back;
    public static final int ic_panel_collapse = R.drawable.panel_button_expanded;
    public static final int ic_panel_expand = R.drawable.panel_button_anchored;
    public static final int playing_background = R.drawable.articles_readout_playing;
    public static final int idle_background = R.drawable.articles_readout_idle;
    public static final int popup_background = R.drawable.articles_popup_background;

    // The article screens' resources.
    public static final int ICON_LIST_HIDDEN = R.drawable.articles_list_hidden_icon;
    public static final int ICON_LIST_VISIBLE = R.drawable.articles_list_visible_icon;
    public static final int groupCollapsed = R.drawable.articles_group_collapsed;
    public static final int groupExpanded = R.drawable.articles_group_expanded;
    public static final int ic_fab_close = R.drawable.articles_fab_close;
    public static final int ic_fab_menu = R.drawable.articles_fab_menu;
    public static final int ic_home_up = R.drawable.articles_home_up;
}
