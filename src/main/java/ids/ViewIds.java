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
    public static final int backgroundImage = R.id.backgroundImage;
    public static final int headlineOneText = R.id.headlineOneText;
    public static final int headlineTwoText = R.id.headlineTwoText;
    public static final int headlineThreeText = R.id.headlineThreeText;
    public static final int dateText = R.id.dateText;

    private ViewIds() {
    }
}
