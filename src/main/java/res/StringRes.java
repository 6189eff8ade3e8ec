package res;

import com.twipemobile.hdc_nhd.R;

/**
 * String ids of the share handlers.
 */
public final class StringRes {

    public static final int emailChooserTitle = R.string.web_email_chooser_title;
    public static final int noEmailClient = R.string.web_no_email_client;
    public static final int facebookNotInstalled = R.string.web_facebook_not_installed;
    public static final int shareUnavailable = R.string.web_share_unavailable;

    public static final int fit_to_width_enabled = R.string.fit_to_width_on;
    public static final int fit_to_width_disabled = R.string.fit_to_width_off;
    public static final int share_text_format = R.string.share_text;
    public static final int share_chooser_title = R.string.share_chooser_title;
    public static final int fabCollapsedTag = R.string.reader_fab_collapsed;
    public static final int fabExpandedTag = R.string.reader_fab_expanded;
    public static final int pageTitleFormat = R.string.thumbnail_page_info;

    private StringRes() {
    }

    // The article screens' resources.
    public static final int fab_state_closed = R.string.articles_fab_state_closed;
    public static final int fab_state_open = R.string.articles_fab_state_open;
}
