/*
 * Shared base for the login screens. On creation it rebuilds the LoginOptions from the launching
 * intent and makes an AuthApiClient from the intent's xauth_token extra. putOptionsExtras writes
 * those same extras, so one screen can launch another with identical settings.
 */
package nl.lantabex.nativelogin.nativelogin;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import login.AuthProvider;
import login.Dimens;
import login.Strings;

public class BaseLoginActivity extends AppCompatActivity {
    protected AuthApiClient apiClient;
    protected String authToken;
    protected AuthProvider authProvider;
    protected LoginOptions loginOptions;

    /**
     * Stores the token in authToken before checking it, so subclasses can forward it even when no
     * client was built. A missing or empty token shows a long toast and returns null, so
     * subclasses must cope with a null apiClient.
     */
    private AuthApiClient createApiClient() {
        authToken = getIntent().getStringExtra("xauth_token");
        if (authToken == null || authToken.isEmpty()) {
            Toast.makeText(this, Strings.missingAuthToken, Toast.LENGTH_LONG).show();
            return null;
        }
        return new AuthApiClient(authToken);
    }

    /**
     * Each key must match what LoginOptions(Intent) and createApiClient read. A null tone writes
     * no TONE_OF_VOICE extra, which the reader then treats as FORMAL.
     */
    static void putOptionsExtras(Intent intent, LoginOptions options, String xAuthToken) {
        intent.putExtra("xauth_token", xAuthToken);
        intent.putExtra("hide_register", options.isHideRegister());
        intent.putExtra("hide_social", options.isHideSocial());
        intent.putExtra("social_bottom", options.isSocialBottom());

        intent.putExtra("NEWS_LETTER_VISIBLE", options.isNewsLetterVisible());
        intent.putExtra("NEWS_LETTER_DEFAULT", options.isNewsLetterDefault());
        intent.putExtra("NEWS_LETTER_TEXT", options.getNewsLetterText());
        intent.putExtra("NEWS_LETTER_ID", options.getNewsLetterId());
        intent.putExtra("BRANDING_ID", options.getBrandingId());
        intent.putExtra("REDIRECT_URL_ID", options.getRedirectUrlId());

        if (options.getToneOfVoice() != null) {
            intent.putExtra("TONE_OF_VOICE", options.getToneOfVoice().getCode());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Assumes setContentView has already placed one root view under the content frame.
        // getChildAt(0) is that root; its side margins are reset to Dimens.contentMargin, with
        // both sizes set to wrap content.
        ViewGroup rootView = (ViewGroup) ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        int margin = this.getResources().getDimensionPixelSize(Dimens.contentMargin);
        params.setMargins(margin, 0, margin, 0);
        rootView.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Options are read before the client is made, so they exist even when createApiClient
        // returns null.
        loginOptions = new LoginOptions(getIntent());
        apiClient = createApiClient();
    }
}
