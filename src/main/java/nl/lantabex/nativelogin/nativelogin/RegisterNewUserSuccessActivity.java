/*
 * Shows the registration success screen with a continue button. When launched from the login
 * screen, the button just closes it. Otherwise the button opens the sign-in screen for a result,
 * and that result is passed back to this screen's caller before it closes.
 */
package nl.lantabex.nativelogin.nativelogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import login.Ids;
import login.Layouts;
import login.Strings;

public class RegisterNewUserSuccessActivity extends BaseLoginActivity {

    private Button continueButton;
    private boolean calledByLogin = false;

    public static Intent createIntent(Context packageContext, LoginOptions options, String xAuthToken) {
        Intent intent = new Intent(packageContext, RegisterNewUserSuccessActivity.class);
        putOptionsExtras(intent, options, xAuthToken);
        return  intent;
    }

    /**
     * Adds HasBeenCalledByLogin on top of the shared option extras. Plain createIntent leaves it
     * absent, which onCreate reads as false.
     */
    public static Intent createIntentForLogin(Context packageContext, LoginOptions options, String xAuthToken, boolean calledByLogin) {
        Intent intent = createIntent(packageContext, options, xAuthToken);
        intent.putExtra("HasBeenCalledByLogin", calledByLogin);
        return  intent;
    }

    /**
     * Must run after setContentView, because the three views are looked up in the inflated layout.
     */
    private void applyInformalText() {
        TextView titleView = findViewById(Ids.registerSuccessTitle);
        TextView messageView = findViewById(Ids.registerSuccessMessage);
        TextView buttonView = findViewById(Ids.registerSuccessButtonText);

        titleView.setText(getText(Strings.informalRegisterSuccessTitle));
        messageView.setText(getText(Strings.informalRegisterSuccessMessage));
        buttonView.setText(getText(Strings.informalRegisterSuccessButtonText));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code is handled the same way: the sign-in result code and data become this
        // activity's result, so the caller sees the sign-in outcome.
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityRegisterSuccess);

        if (loginOptions.getToneOfVoice() == LoginOptions.ToneOfVoice.INFORMAL) {
            applyInformalText();
        }

        calledByLogin = getIntent().getBooleanExtra("HasBeenCalledByLogin", false);

        continueButton = findViewById(Ids.registerSuccessButton);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calledByLogin) {
                    finish();
                } else {
                    // authToken comes from BaseLoginActivity, so the sign-in screen gets the same
                    // app key and options this screen was started with.
                    Intent intent = MijnMediaSignInActivity.createIntent(
                            RegisterNewUserSuccessActivity.this,
                            loginOptions,
                            authToken);

                    RegisterNewUserSuccessActivity.this.startActivityForResult(intent, 1);
                }
            }
        });
    }
}
