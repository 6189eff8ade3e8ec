/*
 * Each constant copies one R.id value so that calling code uses these names instead. The first
 * block repeats one pattern for the plain item and for the main, second and third slots: an image,
 * a downloadable flag, an error flag, a progress indicator and its container. Header ids come
 * after it, and a second block holds pager, indicator, tab and menu ids.
 */
package ids;

import com.twipemobile.hdc_nhd.R;

/** View ids of the issue grid's layouts (issue_item, issues_header). */
public final class ViewIds {
    public static final int previewImage = R.id.previewImage;
    public static final int issueDate = R.id.issueDate;
    public static final int downloadableFlag = R.id.downloadableFlag;
    public static final int errorFlag = R.id.errorFlag;
    public static final int progressIndicator = R.id.progressIndicator;
    public static final int progressIndicatorContainer = R.id.progressIndicatorContainer;
    public static final int mainIssueImage = R.id.mainIssueImage;
    public static final int mainIssueDownloadableFlag = R.id.mainIssueDownloadableFlag;
    public static final int mainIssueErrorFlag = R.id.mainIssueErrorFlag;
    public static final int mainProgressIndicator = R.id.mainProgressIndicator;
    public static final int mainProgressIndicatorContainer = R.id.mainProgressIndicatorContainer;
    public static final int secondIssueImage = R.id.secondIssueImage;
    public static final int secondIssueDownloadableFlag = R.id.secondIssueDownloadableFlag;
    public static final int secondIssueErrorFlag = R.id.secondIssueErrorFlag;
    public static final int secondProgressIndicator = R.id.secondProgressIndicator;
    public static final int secondProgressIndicatorContainer = R.id.secondProgressIndicatorContainer;
    public static final int thirdIssueImage = R.id.thirdIssueImage;
    public static final int thirdIssueDownloadableFlag = R.id.thirdIssueDownloadableFlag;
    public static final int thirdIssueErrorFlag = R.id.thirdIssueErrorFlag;
    public static final int thirdProgressIndicator = R.id.thirdProgressIndicator;
    public static final int thirdProgressIndicatorContainer = R.id.thirdProgressIndicatorContainer;
    /**
     * Header ids: a background image, three headline texts and a date text.
     */
    public static final int backgroundImage = R.id.backgroundImage;
    public static final int headlineOneText = R.id.headlineOneText;
    public static final int headlineTwoText = R.id.headlineTwoText;
    public static final int headlineThreeText = R.id.headlineThreeText;
    public static final int dateText = R.id.dateText;

    /**
     * Second group: the pagers, touch target, root view, page indicator, section tabs and panel
     * toggle, followed by the ids that carry the menu_ prefix.
     */
    public static final int spanPager = R.id.spanPager;
    public static final int pager = R.id.pager;
    public static final int touch_target = R.id.touch_target;
    public static final int root_view = R.id.root_view;
    public static final int page_indicator = R.id.page_indicator;
    public static final int section_tabs = R.id.section_tabs;
    public static final int panel_toggle = R.id.panel_toggle;
    public static final int menu_open_article = R.id.menu_open_article;
    public static final int menu_bookmark = R.id.menu_bookmark;
    public static final int menu_ready = R.id.menu_ready;
    public static final int menu_fit_to_width = R.id.menu_fit_to_width;
    public static final int menu_crop_page = R.id.menu_crop_page;
    public static final int menu_share = R.id.menu_share;
    public static final int menu_panel_state = R.id.menu_panel_state;
    public static final int menu_page = R.id.menu_page;

    /**
     * The private constructor keeps the class to constants only.
     */
    private ViewIds() {
    }
}
