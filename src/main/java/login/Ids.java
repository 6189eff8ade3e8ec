/*
 * Each field copies one R.id value so that the sign-in screens reach their views through this
 * class; the fields fall into groups by screen element, and the private constructor prevents
 * instances.
 */
package login;

import com.twipemobile.hdc_nhd.R;

/**
 * The sign-in screens' id resources (R.id), under the names the screens use.
 */
public final class Ids {

    /**
     * The web view and header texts come first, followed by the password-reset input, its button
     * and the email error text.
     */
    public static final int webView = R.id.webView;
    public static final int header_title = R.id.header_title;
    public static final int header_subtitle = R.id.header_subtitle;
    public static final int header_message = R.id.header_message;
    public static final int reset_email_input = R.id.reset_email_input;
    public static final int reset_password_button = R.id.reset_password_button;
    public static final int email_error_text = R.id.email_error_text;
    public static final int close_button = R.id.close_button;
    /**
     * Login form: the email and password inputs, the action buttons, the register area and two
     * social-login containers.
     */
    public static final int email_input = R.id.email_input;
    public static final int password_input = R.id.password_input;
    public static final int login_button = R.id.login_button;
    public static final int register_button = R.id.register_button;
    public static final int forgot_password_button = R.id.forgot_password_button;
    public static final int register_container = R.id.register_container;
    public static final int social_container_top = R.id.social_container_top;
    public static final int social_container_bottom = R.id.social_container_bottom;
    public static final int progress_bar = R.id.progress_bar;
    public static final int error_view = R.id.error_view;
    /**
     * Registration checks: a terms switch with its error text, three password-rule indicators and
     * a password toggle button.
     */
    public static final int terms_switch = R.id.terms_switch;
    public static final int terms_error_text = R.id.terms_error_text;
    public static final int length_indicator = R.id.length_indicator;
    public static final int digit_indicator = R.id.digit_indicator;
    public static final int case_indicator = R.id.case_indicator;
    public static final int toggle_password_button = R.id.toggle_password_button;
    public static final int create_account_button = R.id.create_account_button;
    public static final int scroll_view = R.id.scroll_view;
    /**
     * Newsletter row and privacy text, then the views shown after a successful registration.
     */
    public static final int newsletter_container = R.id.newsletter_container;
    public static final int newsletter_text = R.id.newsletter_text;
    public static final int newsletter_switch = R.id.newsletter_switch;
    public static final int privacy_text = R.id.privacy_text;
    public static final int registerSuccessTitle = R.id.registerSuccessTitle;
    public static final int registerSuccessMessage = R.id.registerSuccessMessage;
    public static final int registerSuccessButtonText = R.id.registerSuccessButtonText;
    public static final int registerSuccessButton = R.id.registerSuccessButton;
    /**
     * Titles, separators and spacing around the social sign-in area, its progress bar and a social
     * login button.
     */
    public static final int topSeparator = R.id.topSeparator;
    public static final int topTitle = R.id.topTitle;
    public static final int topSpacing = R.id.topSpacing;
    public static final int bottomSeparator = R.id.bottomSeparator;
    public static final int bottomTitle = R.id.bottomTitle;
    public static final int socialProgressBar = R.id.socialProgressBar;
    public static final int facebookLoginButton = R.id.facebookLoginButton;

    private Ids() {
    }
}
