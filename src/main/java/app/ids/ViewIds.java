/*
 * Constants that alias generated R view ids, so callers reach them through one class. Each value
 * is fixed when the class loads, and the class cannot be instantiated.
 */
package app.ids;

import com.twipemobile.hdc_nhd.R;

/**
 * View ids read by app.issues3.IssueViewHolder (the library's issue rows) and
 * app.digital.pageview.DigitalPageAdapter: the R fields of the same names.
 */
public final class ViewIds {
    public static final int previewImage = R.id.previewImage;
    public static final int dateText = R.id.dateText;
    public static final int downloadableFlag = R.id.downloadableFlag;
    public static final int errorFlag = R.id.errorFlag;
    public static final int progressIndicator = R.id.progressIndicator;
    public static final int progressIndicatorContainer = R.id.progressIndicatorContainer;
    public static final int checkMark = R.id.checkMark;

    public static final int imageError = R.id.imageError;

    private ViewIds() {
    }
}
