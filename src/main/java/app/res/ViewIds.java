/*
 * Int constants holding the reader's view and menu item ids.
 */
package app.res;

/**
 * id resources of the reader, by the names its code uses.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int action_open_page = R.id.action_open_page;
    public static final int bottom_navigation = R.id.reader_bottom_navigation;
    public static final int leftImage = R.id.leftImage;
    /**
     * This constant name does not follow its resource name: menu_issue_overview holds
     * R.id.reader_search.
     */
    public static final int menu_issue_overview = R.id.reader_search;
    public static final int nav_host_fragment = R.id.reader_nav_host_fragment;
    public static final int panelHandle = R.id.panelHandle;
    public static final int paperImage = R.id.paperImage;
    public static final int rightImage = R.id.rightImage;
    public static final int singleImage = R.id.singleImage;
}
