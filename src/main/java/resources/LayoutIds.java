package resources;

/**
 * layout resources of the reader, by the names its code uses.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int articlesFragment = R.layout.reader_articles_fragment;
    public static final int drameRenFragment = R.layout.reader_overview_fragment;
    public static final int pagesFragment = R.layout.reader_pages_fragment;
    public static final int readerActivity = R.layout.reader_activity;
    public static final int drameRenActivity = R.layout.reader_overview_activity;

    // The article screens' resources.
    public static final int PROGRESS_BAR = R.layout.articles_progress_bar;
    public static final int TAB_LAYOUT = R.layout.articles_tab_layout;
    public static final int TEXT_SIZE_POPUP = R.layout.articles_text_size_popup;
}
