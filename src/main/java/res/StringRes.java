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

    private StringRes() {
    }
}
