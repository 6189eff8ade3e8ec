/*
 * Shows the confirmation after a reset request, switching the header title and message to their
 * informal variants when the options ask for that tone. Its only action is the close button, which
 * finishes the screen. The form finished itself before starting this screen, so closing returns to
 * whatever came before the form.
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

public class ForgotPasswordSuccessActivity extends BaseLoginActivity {

    /**
     * Carries the same options and token as the form, so the tone setting is still available here.
     */
    public static Intent createIntent(Context context, LoginOptions options, String token) {
        Intent intent = new Intent(context, ForgotPasswordSuccessActivity.class);
        BaseLoginActivity.putOptionsExtras(intent, options, token);
        return intent;
    }

    private void applyInformalTexts() {
        TextView title = findViewById(Ids.header_title);
        TextView subTitle = findViewById(Ids.header_message);

        title.setText(getText(Strings.forgot_password_success_title_informal));
        subTitle.setText(getText(Strings.forgot_password_success_message_informal));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_forgot_password_success);

        if (loginOptions.getToneOfVoice() == LoginOptions.ToneOfVoice.INFORMAL)
            applyInformalTexts();

        Button closeButton = findViewById(Ids.close_button);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
