package resources;

/**
 * id resources of the reader, by the names its code uses.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int articleListContainer = R.id.articleListContainer;
    public static final int articlePageContainer = R.id.articlePageContainer;
    public static final int articlesNavItem = R.id.reader_articles;
    public static final int bookmarkMenuItem = R.id.bookmarkMenuItem;
    public static final int bottomNavigation = R.id.reader_bottom_navigation;
    public static final int closeMenuItem = R.id.closeMenuItem;
    public static final int cropMenuItem = R.id.cropMenuItem;
    public static final int fitToWidthMenuItem = R.id.fitToWidthMenuItem;
    public static final int fullScreenContainer = R.id.fullScreenContainer;
    public static final int navigationBackMenuItem = R.id.navigationBackMenuItem;
    public static final int overviewRecyclerView = R.id.overviewRecyclerView;
    public static final int overviewSectionTabs = R.id.overviewSectionTabs;
    public static final int pageIndicator = R.id.pageIndicator;
    public static final int pagerContainer = R.id.pagerContainer;
    public static final int sectionTabs = R.id.sectionTabs;
    public static final int shareMenuItem = R.id.shareMenuItem;
    public static final int viewPager = R.id.viewPager;
    public static final int backMenuItem = android.R.id.home;
    public static final int scrubberFab = R.id.scrubberFab;
    public static final int articleListFab = R.id.articleListFab;
    public static final int overviewFab = R.id.overviewFab;
    public static final int shareFab = R.id.shareFab;
    public static final int menuFab = R.id.menuFab;
    public static final int adContainer = R.id.adContainer;

    // The article screens' resources.
    public static final int BOOKMARK_BUTTON = R.id.BOOKMARK_BUTTON;
    public static final int MENU_BOOKMARK = R.id.BOOKMARK_ITEM;
    public static final int MENU_SHARE = R.id.SHARE_ITEM;
    public static final int PRINT_BUTTON = R.id.PRINT_BUTTON;
    public static final int READ_ALOUD_BUTTON = R.id.READ_ALOUD_BUTTON;
    public static final int SHARE_BUTTON = R.id.SHARE_BUTTON;
    public static final int TEXT_SIZE_BUTTON = R.id.TEXT_SIZE_BUTTON;
    public static final int TEXT_SIZE_SLIDER = R.id.TEXT_SIZE_SLIDER;
}
