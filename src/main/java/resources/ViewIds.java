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
}
