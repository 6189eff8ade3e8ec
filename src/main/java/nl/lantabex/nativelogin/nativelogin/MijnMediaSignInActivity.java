/*
 * Signs a user in with email and password, offers device account emails as suggestions, and can
 * host a social sign-in fragment above or below the form. The login button checks both fields
 * locally, then calls the API client's authenticate with a callback built on the main-looper
 * handler; the done key on the password field triggers the same click. Failures mark fields and
 * notify authProvider. Success notifies authProvider, returns the user to the caller with
 * RESULT_OK and finishes. The register and forgot-password buttons start those screens with the
 * same options and token.
 */
package nl.lantabex.nativelogin.nativelogin;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import login.Drawables;
import login.Ids;
import login.Layouts;
import login.Strings;

import api.ApiCallback;
import api.ApiError;
import api.AuthUser;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import nl.lantabex.nativelogin.nativelogin.widgets.MijnMediaErrorUI;

public class MijnMediaSignInActivity extends BaseLoginActivity implements SocialLoginFragment.OnSocialLoginListener {

    private static String TAG = MijnMediaSignInActivity.class.getSimpleName();
    private TextView socialHint;
    private MijnMediaErrorUI errorUi;
    private EditText emailField;
    private EditText passwordField;
    private Button loginButton;
    private ProgressBar progressBar;
    /**
     * Main-looper handler passed to the authenticate callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private SocialLoginFragment socialOptionsFragment;

    private void openForgotPassword() {
        startActivity(ForgotPasswordActivity.createIntent(this,
                loginOptions, authToken));
    }

    /**
     * Accounts are read only when GET_ACCOUNTS is granted; otherwise the set stays empty and no
     * suggestions appear. Account names that are not email addresses are skipped, and the set
     * drops duplicates.
     */
    private Set<String> getAccountEmails() {
        Set<String> accountsSet = new HashSet<>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) ==
                PackageManager.PERMISSION_GRANTED) {

            Account[] accounts = AccountManager.get(this).getAccounts();
            for (Account account : accounts)
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches())
                    accountsSet.add(account.name);
        }

        return accountsSet;
    }

    public static Intent createIntent(Context context, LoginOptions options, String token) {
        Intent intent = new Intent(context, MijnMediaSignInActivity.class);
        BaseLoginActivity.putOptionsExtras(intent, options, token);
        return intent;
    }

    /**
     * A null code means no response: the network message is shown and no field is marked. Any code
     * is turned into an ApiError only for the log. Both fields are then marked under the generic
     * login-failed message, so the message does not say which field was wrong.
     */
    private void handleFailure(Integer failure) {
        loginButton.setEnabled(true);
        setLoading(false);
        if (failure == null) {
            showErrors(false, false, getString(Strings.network_error));
            Log.e(TAG, "handleFailure: network error");
        } else {

            ApiError error = ApiError.fromCode(failure);
            Log.e(TAG, "handleFailure: " + error.getDescription());

            showErrors(true, true, getString(Strings.login_failed));
        }

        if (authProvider != null)
            authProvider.onFailure();
    }

    /**
     * The user goes into the result intent twice: as Gson JSON under "user_returnvalue" and as the
     * object itself under "user_parcelable_returnvalue".
     */
    private void handleSuccess(AuthUser result) {
        loginButton.setEnabled(true);
        setLoading(false);

        if (authProvider != null)
            authProvider.onSuccess();

        Log.i(TAG, "handleSuccess");
        String json = new Gson().toJson(result);
        Intent returnValue = new Intent();
        returnValue.putExtra("user_returnvalue", json);
        returnValue.putExtra("user_parcelable_returnvalue", result);
        setResult(Activity.RESULT_OK, returnValue);
        finish();
    }

    /**
     * The email input is cast to AppCompatAutoCompleteTextView, so the layout must use that view.
     * The suggestions come from a HashSet, so their order is not fixed.
     */
    private void populateEmailSuggestions() {
        AutoCompleteTextView emailSuggestions = (AppCompatAutoCompleteTextView) findViewById(Ids.email_input);
        Set<String> emails = getAccountEmails();
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this,
                        android.R.layout.simple_dropdown_item_1line,
                        new ArrayList<>(emails));
        emailSuggestions.setAdapter(adapter);
    }

    /**
     * The tag lookup stops a second fragment from being added, for instance when the fragment
     * manager has restored one after recreation. Example: TOP adds the fragment to the top
     * container, passes true as the second newInstance argument and hides the header title. BOTTOM
     * adds it to the bottom container and leaves the title visible.
     */
    private void showSocialOptions(SocialPosition position) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag("socialOptions") != null)
            return;
        FragmentTransaction transaction = manager.beginTransaction();
        socialOptionsFragment = SocialLoginFragment.newInstance(authToken, position == SocialPosition.TOP, false, loginOptions.getBrandingId());

        switch (position) {
            case TOP:
                transaction.add(Ids.social_container_top, socialOptionsFragment, "socialOptions");
                socialHint.setVisibility(View.GONE);
                break;
            case BOTTOM:
                transaction.add(Ids.social_container_bottom, socialOptionsFragment, "socialOptions");
                break;
        }
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_sign_in);

        // Runs before emailField is assigned because it looks up the same input view on its own.
        populateEmailSuggestions();

        socialHint = findViewById(Ids.header_title);
        progressBar = findViewById(Ids.progress_bar);
        // Starts hidden; setLoading tolerates a layout without a progress bar.
        setLoading(false);

        if (loginOptions.isHideRegister()) {
            findViewById(Ids.register_container).setVisibility(View.GONE);
        }

        // Social options appear unless hidden, at the bottom only when the options ask for it and
        // otherwise at the top.
        if (!loginOptions.isHideSocial()) {
            if (loginOptions.isSocialBottom())
                showSocialOptions(SocialPosition.BOTTOM);
            else
                showSocialOptions(SocialPosition.TOP);
        }

        loginButton = findViewById(Ids.login_button);

        emailField = findViewById(Ids.email_input);

        passwordField = findViewById(Ids.password_input);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the click.
                if (id == EditorInfo.IME_ACTION_DONE)
                    loginButton.performClick();

                return false;
            }
        });

        errorUi = findViewById(Ids.error_view);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // attemptLogin returns false only when local validation fails. In every other case
                // handleFailure or the callback reports to authProvider, so notifying it only on
                // false avoids a second failure call.
                boolean success = attemptLogin(
                        emailField.getText().toString(),
                        passwordField.getText().toString());
                if (!success && authProvider != null)
                    authProvider.onFailure();
            }
        });

        Button registerButton = findViewById(Ids.register_button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRegister();
            }
        });

        Button forgotPassButton = findViewById(Ids.forgot_password_button);
        forgotPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openForgotPassword();
            }
        });
    }

    /**
     * Both checks run before the combined test, so each bad field is marked. Example: a
     * well-formed address with an empty password marks only the password field, while "abc" with
     * "x" marks only the email field. With no API client, the network failure path runs at once.
     */
    private boolean attemptLogin(String email, String password) {
        clearErrors();
        boolean invalidEmail = !Patterns.EMAIL_ADDRESS.matcher(email).matches();
        boolean invalidPassword = password.length() == 0;
        if (invalidEmail || invalidPassword) {
            showErrors(invalidEmail, invalidPassword, getString(Strings.invalid_credentials));
            return false;
        }
        if (apiClient == null) {
            handleFailure(null);
            return true;
        }
        setLoading(true);
        // Disabled while the request runs; both callback handlers re-enable it.
        loginButton.setEnabled(false);
        apiClient.authenticate(new ApiCallback<AuthUser>(handler) {
            @Override
            public void onError(Integer failure) {
                handleFailure(failure);
            }

            @Override
            public void onSuccess(AuthUser result) {
                handleSuccess(result);
            }
        }, email, password);
        return true;
    }

    private void openRegister() {
        startActivity(RegisterNewUserActivity.createIntentFromLogin(this,
                loginOptions, authToken, true));
    }

    /**
     * Passing nulls to setCompoundDrawables drops the icons set by showErrors.
     */
    private void clearErrors() {
        emailField.setCompoundDrawables(null, null, null, null);
        passwordField.setCompoundDrawables(null, null, null, null);
        errorUi.hide();
    }

    /**
     * Only fields whose flag is true get the icon, and icons are never removed here, so
     * clearErrors has to run first to drop marks from an earlier attempt. The message is always
     * shown.
     */
    private void showErrors(boolean emailError, boolean passwordError, String errorMessage) {
        if (emailError)
            emailField.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(this, Drawables.ic_error), null);
        if (passwordError)
            passwordField.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(this, Drawables.ic_error), null);
        errorUi.showMessage(errorMessage);
    }

    private void setLoading(boolean loading) {
       if (progressBar != null)
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Chooses the container for the social fragment; TOP also hides the header title.
     */
    private enum SocialPosition {
        TOP, BOTTOM
    }
}
