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
    public static final int toolbar = R.id.toolbar;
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

    // The article screens' resources.
    public static final int ACTION_PANEL = R.id.ACTION_PANEL;
    public static final int ARTICLE_FRAGMENT = R.id.ARTICLE_FRAGMENT;
    public static final int BOOKMARK_ITEM = R.id.BOOKMARK_ITEM;
    public static final int DRAWER_TOGGLE = R.id.DRAWER_TOGGLE;
    public static final int GROUP_LABEL = R.id.GROUP_LABEL;
    public static final int HEADER_PANEL = R.id.HEADER_PANEL;
    public static final int ISSUE_FRAGMENT = R.id.ISSUE_FRAGMENT;
    public static final int PAGER = R.id.PAGER;
    public static final int PAGE_LABEL = R.id.PAGE_LABEL;
    public static final int PAGE_VIEW_PAGER = R.id.PAGE_VIEW_PAGER;
    public static final int PRINT_ITEM = R.id.PRINT_ITEM;
    public static final int READ_ALOUD_ITEM = R.id.READ_ALOUD_ITEM;
    public static final int SHARE_ITEM = R.id.SHARE_ITEM;
    public static final int TAB_LAYOUT = R.id.TAB_LAYOUT;
    public static final int TEXT_SIZE_ITEM = R.id.TEXT_SIZE_ITEM;
    public static final int TOGGLE_NAVIGATION = R.id.TOGGLE_NAVIGATION;
    public static final int TOP_BAR = R.id.TOP_BAR;
    public static final int articleContainer = R.id.articleContainer;
    public static final int articleImage = R.id.articleImage;
    public static final int articleList = R.id.articleList;
    public static final int articleListFragment = R.id.articleListFragment;
    public static final int articlePageFragment = R.id.articlePageFragment;
    public static final int articlePager = R.id.articlePager;
    public static final int articleProgress = R.id.articleProgress;
    public static final int articleSubtitle = R.id.articleSubtitle;
    public static final int articleThumbnail = R.id.articleThumbnail;
    public static final int articleThumbnailContainer = R.id.articleThumbnailContainer;
    public static final int articleTitle = R.id.articleTitle;
    public static final int articleWebView = R.id.articleWebView;
    public static final int drawer_layout = R.id.drawer_layout;
    public static final int extraItem = R.id.extraItem;
    public static final int fab_inactive = R.id.fab_inactive;
    public static final int fab_overview = R.id.fab_overview;
    public static final int fab_pages = R.id.fab_pages;
    public static final int fab_toggle = R.id.fab_toggle;
    public static final int fullScreenContainer = R.id.fullScreenContainer;
    public static final int full_screen_container = R.id.full_screen_container;
    public static final int groupIndicator = R.id.groupIndicator;
    public static final int headline = R.id.headline;
    public static final int imageStub = R.id.imageStub;
    public static final int lockedItem = R.id.lockedItem;
    public static final int nextButton = R.id.nextButton;
    public static final int pageViewFragment = R.id.pageViewFragment;
    public static final int previousButton = R.id.previousButton;
    public static final int restrictedItem = R.id.restrictedItem;
    public static final int sectionName = R.id.sectionName;
    public static final int showPageView = R.id.showPageView;
    public static final int subhead = R.id.subhead;
    public static final int subheadStub = R.id.subheadStub;
    public static final int toggleItem = R.id.toggleItem;
    public static final int BOOKMARK = R.id.BOOKMARK_BUTTON;
    public static final int home = android.R.id.home;
}
