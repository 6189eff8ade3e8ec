/*
 * Collects an email address, checks its format locally, and asks the API client to send a password
 * reset for it along with the branding id from the login options. A bad address is marked on the
 * field and reported to authProvider as a failure, and no request is sent. Otherwise the submit
 * button stays disabled until the callback answers. A missing client or a null failure code shows
 * the network error. Any reply that carries a code is treated like a success: authProvider is
 * notified and this screen is replaced by the success screen, which gets the same options and
 * token.
 */
package nl.lantabex.nativelogin.nativelogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import login.Drawables;
import login.Ids;
import login.Layouts;
import login.Strings;

import api.ApiCallback;
import api.ApiResponse;

import java.io.IOException;

public class ForgotPasswordActivity extends BaseLoginActivity {

    private static final String TAG = ForgotPasswordActivity.class.getSimpleName();

    private EditText emailField;
    private TextView errorText;
    private Button submitButton;
    /**
     * Bound to the main looper and handed to the reset callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Options and token are stored as extras by the shared putOptionsExtras helper, the same way
     * every login screen here builds its intent.
     */
    public static Intent createIntent(Context context, LoginOptions options, String token) {
        Intent intent = new Intent(context, ForgotPasswordActivity.class);
        BaseLoginActivity.putOptionsExtras(intent, options, token);
        return intent;
    }

    /**
     * A null failure means no response code reached the app. The button is re-enabled first so the
     * user can retry after reading the error.
     */
    private void handleResult(Integer failure) {
        submitButton.setEnabled(true);
        if (failure == null) {
            showError(getString(Strings.network_error));
            Log.e(TAG, "handleFailure: network error");
            if (authProvider != null)
                authProvider.onFailure();
            return;
        }

        // Any response code still leads to the success screen
        navigateToSuccess();
    }

    /**
     * finish() removes this form, so going back from the success screen does not return to it.
     */
    private void navigateToSuccess() {
        if (authProvider != null)
            authProvider.onSuccess();
        startActivity(ForgotPasswordSuccessActivity.createIntent(this, loginOptions, authToken));
        finish();
    }

    private void applyInformalTexts() {
        TextView title = findViewById(Ids.header_title);
        TextView subTitle = findViewById(Ids.header_subtitle);

        title.setText(getText(Strings.forgot_password_title_informal));
        subTitle.setText(getText(Strings.forgot_password_subtitle_informal));
    }

    /**
     * Patterns.EMAIL_ADDRESS must match the whole text, so an empty field fails.
     */
    private boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void clearError() {
        // Removes the error icon placed by showErrorWithIcon.
        emailField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        errorText.setVisibility(View.GONE);
    }

    private void showError(String text) {
        errorText.setText(text);
        errorText.setVisibility(View.VISIBLE);
    }
    /**
     * Used only for the local format check. Network errors go through showError, which leaves the
     * field without an icon.
     */
    private void showErrorWithIcon(String text) {
        emailField.setCompoundDrawablesWithIntrinsicBounds(
                null, null, ContextCompat.getDrawable(this, Drawables.ic_error), null);
        errorText.setText(text);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_forgot_password);
        emailField = findViewById(Ids.reset_email_input);

        errorText = findViewById(Ids.email_error_text);
        // clearError touches both emailField and errorText, so it must come after both lookups.
        clearError();

        submitButton = findViewById(Ids.reset_password_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearError();
                // Error state is reset before each check, so a corrected address loses the old
                // message.
                if (!isValidEmail(emailField.getText())) {
                    showErrorWithIcon(getString(Strings.invalid_email));

                    if (authProvider != null)
                        authProvider.onFailure();

                    return;
                }
                if (apiClient == null) {
                    handleResult(null);
                    return;
                }
                // Disabled to block repeated requests. handleResult turns it back on, while
                // navigateToSuccess finishes the screen instead.
                submitButton.setEnabled(false);
                apiClient.forgotPassword(new ApiCallback<ApiResponse>(handler) {
                    @Override
                    public void onError(Integer failure) {
                        handleResult(failure);
                    }

                    @Override
                    public void onSuccess(ApiResponse result) throws IOException {
                        navigateToSuccess();
                    }
                }, emailField.getText().toString(), loginOptions.getBrandingId());
            }
        });

        // Runs after setContentView because it looks up header views from that layout.
        if (loginOptions.getToneOfVoice() == LoginOptions.ToneOfVoice.INFORMAL)
            applyInformalTexts();
    }
}
