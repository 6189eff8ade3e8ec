package login;

import com.twipemobile.hdc_nhd.R;

/**
 * The sign-in screens' string resources (R.string), under the names the screens use.
 */
public final class Strings {

    public static final int missingAuthToken = R.string.auth_missingAuthToken;
    public static final int network_error = R.string.auth_network_error;
    public static final int login_failed = R.string.auth_login_failed;
    public static final int invalid_credentials = R.string.auth_invalid_credentials;
    public static final int invalid_email = R.string.auth_invalid_email;
    public static final int register_form_error = R.string.auth_register_form_error;
    public static final int privacy_notice = R.string.auth_privacy_notice;
    public static final int hide_password = R.string.auth_hide_password;
    public static final int show_password = R.string.auth_show_password;
    public static final int forgot_password_title_informal = R.string.auth_forgot_password_title_informal;
    public static final int forgot_password_subtitle_informal = R.string.auth_forgot_password_subtitle_informal;
    public static final int forgot_password_success_title_informal = R.string.auth_forgot_password_success_title_informal;
    public static final int forgot_password_success_message_informal = R.string.auth_forgot_password_success_message_informal;
    public static final int informalRegisterSuccessTitle = R.string.auth_informalRegisterSuccessTitle;
    public static final int informalRegisterSuccessMessage = R.string.auth_informalRegisterSuccessMessage;
    public static final int informalRegisterSuccessButtonText = R.string.auth_informalRegisterSuccessButtonText;
    public static final int facebookDomain = R.string.auth_facebook_domain;

    private Strings() {
    }
}
