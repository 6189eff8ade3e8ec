package res;

import com.twipemobile.hdc_nhd.R;

/**
 * Layout ids, by the names the screens (crop, reader and page viewer) inflate them with.
 */
public final class LayoutIds {

    public static final int activity_crop = R.layout.rest_activity_crop;
    public static final int sectionHeader = R.layout.reader_overview_section;
    public static final int pageItem = R.layout.reader_overview_page;

    private LayoutIds() {
    }
    public static final int readout_loud_layout = R.layout.articles_readout_loud_layout;

    // The article screens' resources.
    public static final int ARTICLE_LIST = R.layout.articles_article_list;
    public static final int ARTICLE_PAGE_ACTIVITY = R.layout.articles_article_page_activity;
    public static final int ARTICLE_PAGE_FRAGMENT = R.layout.articles_article_page_fragment;
    public static final int ARTICLE_TOP_BAR = R.layout.articles_article_top_bar;
    public static final int ARTICLE_VIEW_ACTIVITY = R.layout.articles_article_view_activity;
    public static final int activityArticlePage = R.layout.articles_activity_article_page;
    public static final int activityArticleView = R.layout.articles_activity_article_view;
    public static final int articleListChild = R.layout.articles_article_list_child;
    public static final int articleListGroup = R.layout.articles_article_list_group;
    public static final int articleListItem = R.layout.articles_article_list_item;
    public static final int fragmentArticleList = R.layout.articles_fragment_article_list;
    public static final int fragmentArticlePage = R.layout.articles_fragment_article_page;
    public static final int menuFragment = R.layout.articles_menu_fragment;
}
