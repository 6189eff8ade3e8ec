package res;

import com.twipemobile.hdc_nhd.R;

/**
 * View and menu item ids of the crop screen, the reader and the page viewer, by the names their code uses.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int crop_image_view = R.id.crop_image_view;
    public static final int result_image_view = R.id.result_image_view;
    public static final int rotate_left = R.id.rotate_left;
    public static final int rotate_right = R.id.rotate_right;
    public static final int crop = R.id.crop;
    public static final int share = R.id.share;
    public static final int cancel = R.id.cancel;
    public static final int sectionTitle = R.id.sectionTitle;
    public static final int pageTitle = R.id.pageTitle;
    public static final int pageThumbnail = R.id.pageThumbnail;
    public static final int pageProgress = R.id.pageProgress;
    public static final int fabOverview = R.id.fabOverview;
    public static final int fabPages = R.id.fabPages;
    public static final int fabArticles = R.id.fabArticles;
    public static final int fabMenu = R.id.fabMenu;
    public static final int toolbar = R.id.reader_viewer_toolbar;
    public static final int action_crop = R.id.menu_crop_page;
    public static final int action_fit = R.id.menu_ready;
    public static final int action_fit_to_width = R.id.menu_fit_to_width;
    public static final int action_info = R.id.menu_open_article;
    public static final int action_page_history = R.id.menu_page;
    public static final int loading_container = R.id.loading_container;
    public static final int page_view_container = R.id.page_view_container;
    public static final int panel_state_button = R.id.panel_state_button;
    public static final int sliding_panel = R.id.sliding_panel;
    public static final int play_pause = R.id.play_pause;
    public static final int restart = R.id.restart;
    public static final int next = R.id.next;
    public static final int previous = R.id.previous;
    public static final int readout_text = R.id.readout_text;
}
