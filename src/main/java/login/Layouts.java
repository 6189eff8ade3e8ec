package login;

import com.twipemobile.hdc_nhd.R;

/**
 * The sign-in screens' layout resources (R.layout), under the names the screens use.
 */
public final class Layouts {

    public static final int activityWeb = R.layout.auth_activity_web;
    public static final int activity_forgot_password = R.layout.auth_activity_forgot_password;
    public static final int activity_forgot_password_success = R.layout.auth_activity_forgot_password_success;
    public static final int activity_sign_in = R.layout.auth_activity_sign_in;
    public static final int activity_register_new_user = R.layout.auth_activity_register_new_user;
    public static final int activityRegisterSuccess = R.layout.auth_activity_register_success;
    public static final int fragmentSocialLogin = R.layout.auth_fragment_social_login;
    public static final int fragmentSocialLoginStandalone = R.layout.auth_fragment_social_login_standalone;

    private Layouts() {
    }
}
