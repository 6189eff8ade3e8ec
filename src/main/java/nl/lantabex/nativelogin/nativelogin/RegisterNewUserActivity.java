/*
 * Creates an account from an email, a password and a terms switch, with an optional newsletter
 * opt-in configured by the login options. While the user types, three indicators show which
 * password rules are met. On submit, email, password and terms are all checked, then the API
 * client's createAccount is called with the branding, redirect and newsletter ids and the switch
 * state. Success, or a 409 reply, starts the success screen for a result and passes on whether
 * this screen came from sign-in. That screen's result is copied to this activity's own result
 * before it finishes. Other failures show the network error and notify authProvider.
 */
package nl.lantabex.nativelogin.nativelogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import login.Drawables;
import login.Ids;
import login.Layouts;
import login.Strings;

import api.ApiCallback;
import api.ApiResponse;
import api.AuthUser;

import java.io.IOException;

import nl.lantabex.nativelogin.nativelogin.widgets.MijnMediaErrorUI;

public class RegisterNewUserActivity extends BaseLoginActivity {

    private static final String TAG = RegisterNewUserActivity.class.getSimpleName();
    /**
     * Main-looper handler passed to the createAccount callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScrollView scrollView;
    private MijnMediaErrorUI errorUi;
    private EditText emailField;
    private EditText passwordField;
    private SwitchCompat termsSwitch;
    private ViewGroup marketingContainer;
    private TextView marketingText;
    private SwitchCompat marketingSwitch;
    /**
     * Three indicators in a fixed order: length at index 0, digit and letter at 1, mixed case at
     * 2. validatePassword writes them by these indices.
     */
    private ImageView[] strengthIndicators;
    private ProgressBar progressBar;
    private Button submitButton;
    private Button togglePasswordButton;
    private TextView passwordHint;
    private TextView emailErrorText;
    /**
     * Read from the "HasBeenCalledByLogin" extra in onCreate and forwarded to the success screen.
     */
    private boolean calledByLogin = false;

    /**
     * Needs at least one digit and one ASCII letter anywhere in the text. "abcdefgh" fails;
     * "abcdefg1" passes.
     */
    private boolean hasDigitAndLetter(String password) {
        return password.matches(".*[0-9].*") &&
                (password.matches(".*[a-z].*") || password.matches(".*[A-Z].*"));
    }

    /**
     * True only when the text differs from both its lower-case and its upper-case form. "Abcdefg1"
     * passes. "ABCDEFG1" fails, and so does "12345678", because digits equal both forms.
     */
    private boolean hasMixedCase(String password) {
        boolean isAllLower = password.equals(password.toLowerCase());
        boolean isAllUpper = password.equals(password.toUpperCase());
        return !isAllLower && isAllUpper == false;
    }

    public static Intent createIntent(Context context, LoginOptions options, String token) {
        Intent intent = new Intent(context, RegisterNewUserActivity.class);
        BaseLoginActivity.putOptionsExtras(intent, options, token);
        return intent;
    }

    /**
     * Only this variant sets the extra; with createIntent alone it is absent and onCreate reads
     * false.
     */
    public static Intent createIntentFromLogin(Context context, LoginOptions options, String token, boolean calledFromLogin) {
        Intent intent = createIntent(context, options, token);
        intent.putExtra("HasBeenCalledByLogin", calledFromLogin);
        return intent;
    }

    /**
     * Scrolls back to the top of the form. A null code and every code other than 409 take the same
     * path and show the network message.
     */
    private void handleFailure(Integer failure) {
        setLoading(false);
        submitButton.setEnabled(true);
        scrollView.fullScroll(View.FOCUS_UP);
        if (failure != null && failure.compareTo(409) == 0) {
            /* A 409 response is handled like a successful registration. */
            handleSuccess(new AuthUser());
            return;
        }

        if (authProvider != null)
            authProvider.onFailure();
        showErrors(false, false, getString(Strings.network_error));
    }

    /**
     * Request code 1 is never checked; onActivityResult forwards any result it gets.
     */
    private void handleSuccess(ApiResponse result) {
        submitButton.setEnabled(true);
        setLoading(false);
        if (authProvider != null)
            authProvider.onSuccess();

        Log.i(TAG, "handleResponse: user created succesflully ");
        startActivityForResult(RegisterNewUserSuccessActivity.createIntentForLogin(this, loginOptions, authToken, calledByLogin), 1);
    }

    /**
     * All three checks run before the combined test, so every invalid field is marked in one pass.
     * The marketing opt-in sent is the newsletter switch.
     */
    private boolean attemptRegister( AuthApiClient authService, String email, String password) {
        // Clears marks from the previous attempt before the checks add new ones.
        clearErrors();

        boolean validEmail = validateEmail(email);
        boolean validPassword = validatePassword(password, true);
        boolean acceptedTerms = validateTerms();
        if (!validEmail || !validPassword || !acceptedTerms) {
            errorUi.showMessage(getString(Strings.register_form_error));
            return false;
        }
        // Returns true after handleFailure(null), which already notifies authProvider, so the
        // click listener does not report a second failure.
        if (authService == null) {
            handleFailure(null);
            return true;
        }

        // Disabled during the request; handleFailure and handleSuccess both re-enable it.
        submitButton.setEnabled(false);
        setLoading(true);

        authService.createAccount(new ApiCallback<ApiResponse>(this.handler) {
            @Override
            public void onError(Integer failure) {
                handleFailure(failure);
            }

            @Override
            public void onSuccess(ApiResponse result) throws IOException {
                handleSuccess(result);
            }
        }, email, password, loginOptions.getBrandingId(), loginOptions.getRedirectUrlId(), loginOptions.getNewsLetterId(), marketingSwitch.isChecked());

        return true;
    }

    /**
     * Runs at the start of every attempt and once in onCreate. Through hidePasswordHint it also
     * hides the terms error text.
     */
    private void clearErrors() {
        emailField.setCompoundDrawables(null, null, null, null);
        passwordField.setCompoundDrawables(null, null, null, null);
        errorUi.hide();
        emailErrorText.setVisibility(View.GONE);
        hidePasswordHint();
    }

    /**
     * Out-of-range levels are ignored. With focus true a failing rule gets the error icon; with
     * focus false, as during live typing, it goes back to neutral, so no error appears before
     * submit.
     */
    private void updateStrengthIndicator(int level, boolean focus) {
        if (level < 0 || level > strengthIndicators.length - 1)
            return;

        if (focus) {
            setStrengthBad(level);
        } else {
            strengthIndicators[level].setImageResource(Drawables.indicator_neutral);
        }
    }

    private void hidePasswordHint() {
        passwordHint.setVisibility(View.GONE);
    }

    private void clearEmailError() {
        emailField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        emailErrorText.setVisibility(View.GONE);
    }

    private void showPasswordError() {
        passwordField.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(this, Drawables.ic_error), null);
    }

    private void setStrengthOk(int level) {
        if (level < 0 || level > strengthIndicators.length - 1)
            return;
        strengthIndicators[level].setImageResource(Drawables.indicator_valid);
    }

    /**
     * Bounds are checked the same way as in setStrengthOk: only indices 0 to 2 are written.
     */
    private void setStrengthBad(int level) {
        if (level < 0 || level > strengthIndicators.length - 1)
            return;
        strengthIndicators[level].setImageResource(Drawables.ic_error);
    }

    private void showPasswordHint() {
        passwordHint.setVisibility(View.VISIBLE);
    }

    private void showEmailError(String errorMessage) {
        emailField.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ContextCompat.getDrawable(this, Drawables.ic_error), null);
        emailErrorText.setText(errorMessage);
        emailErrorText.setVisibility(View.VISIBLE);
    }

    private void setLoading(boolean loading) {
        if (progressBar != null)
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void showErrors(boolean emailError, boolean passwordError, String errorMessage) {
        if (emailError)
            emailField.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(this, Drawables.ic_error), null);
        if (passwordError)
            passwordField.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(this, Drawables.ic_error), null);
        errorUi.showMessage(errorMessage);
    }

    /**
     * Besides its result, this method shows or hides the shared error view itself. attemptRegister
     * shows the form message again when another check fails after a valid email.
     */
    private boolean validateEmail(String email) {
        boolean isValidEmail;
        if (email.length() == 0 || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            isValidEmail = false;
            this.showEmailError(getString(Strings.invalid_email));
            errorUi.showMessage(getString(Strings.register_form_error));
        } else {
            isValidEmail = true;
            errorUi.hide();
            this.clearEmailError();
        }
        return isValidEmail;
    }

    /**
     * Every rule is checked even after one fails, so all three indicators are refreshed. Example
     * on submit with "abcdefgh": length passes with 8 characters and gets the valid mark. The
     * digit rule and the case rule both get the error icon, the field gets its own error icon, and
     * the result is false.
     */
    private boolean validatePassword(String password, boolean focus) {
        boolean valid = true;
        if (password.length() < 8) {
            updateStrengthIndicator(0, focus);
            valid = false;
        } else {
            setStrengthOk(0);
        }

        if (!hasDigitAndLetter(password)) {
            updateStrengthIndicator(1, focus);
            valid = false;
        } else
            setStrengthOk(1);

        if (!hasMixedCase(password)) {
            updateStrengthIndicator(2, focus);
            valid = false;
        } else {
            setStrengthOk(2);
        }

        if (!valid && focus) {
            showPasswordError();
        }
        return valid;
    }

    /**
     * An unchecked switch shows the view bound from terms_error_text.
     */
    private boolean validateTerms() {

        boolean acceptedTerms = termsSwitch.isChecked();
        if (!acceptedTerms)
            showPasswordHint();
        return acceptedTerms;
    }

    /**
     * Must run after setContentView. It fills every view field, then applies the newsletter
     * settings from loginOptions.
     */
    void bindViews() {
        errorUi = findViewById(Ids.error_view);
        emailField = findViewById(Ids.email_input);
        emailErrorText = findViewById(Ids.email_error_text);
        passwordField = findViewById(Ids.password_input);
        termsSwitch = findViewById(Ids.terms_switch);
        passwordHint = findViewById(Ids.terms_error_text);

        strengthIndicators = new ImageView[3];
        strengthIndicators[0] = findViewById(Ids.length_indicator);
        strengthIndicators[1] = findViewById(Ids.digit_indicator);
        strengthIndicators[2] = findViewById(Ids.case_indicator);

        togglePasswordButton = findViewById(Ids.toggle_password_button);
        submitButton = findViewById(Ids.create_account_button);
        scrollView = findViewById(Ids.scroll_view);

        marketingContainer = findViewById(Ids.newsletter_container);
        marketingText = findViewById(Ids.newsletter_text);
        marketingSwitch = findViewById(Ids.newsletter_switch);

        progressBar = findViewById(Ids.progress_bar);
        setLoading(false);

        TextView privacyText = findViewById(Ids.privacy_text);
        privacyText.setText(Html.fromHtml(getString(Strings.privacy_notice)));
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());

        updateMarketingVisibility();
    }

    /**
     * Only when the options make it visible does the switch start at the configured default and
     * show the configured text.
     */
    void updateMarketingVisibility() {
        if (!loginOptions.isNewsLetterVisible()) {
            marketingContainer.setVisibility(View.GONE);
        } else {
            marketingContainer.setVisibility(View.VISIBLE);
            marketingSwitch.setChecked(loginOptions.isNewsLetterDefault());
            marketingText.setText(loginOptions.getNewsLetterText());
        }
    }

    /**
     * Ignores the request code and hands the success screen's result code and data on to this
     * screen's caller, then closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_register_new_user);
        calledByLogin = getIntent().getBooleanExtra("HasBeenCalledByLogin", false);
        bindViews();

        togglePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact hidden-password type switches to visible. Any other type,
                // including one with extra flags, is set back to hidden.
                if (passwordField.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    togglePasswordButton.setText(getText(Strings.hide_password));
                } else {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    togglePasswordButton.setText(getText(Strings.show_password));
                }
            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Live check with focus false: indicators update, but the field gets no error
                // icon.
                validatePassword(editable.toString(), false);
            }
        });

        // clearErrors touches the bound views, so it has to follow bindViews.
        clearErrors();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean success = attemptRegister(apiClient,
                        emailField.getText().toString(),
                        passwordField.getText().toString());
                // False means local validation failed. Only then does this listener scroll to the
                // top and notify authProvider, because the other paths do both on their own.
                if (!success) {
                    scrollView.fullScroll(View.FOCUS_UP);
                    if (authProvider != null)
                        authProvider.onFailure();
                }
            }
        });
    }
}
