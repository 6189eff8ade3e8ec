package nl.lantabex.nativelogin.nativelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import org.robolectric.RuntimeEnvironment;

import api.AuthUser;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import login.Ids;
import login.Strings;

/** The sign-in screens against the sign-in server stand-in (stubs/signin). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInScreensTest {

    private static final String APP_TOKEN = "test-app-token";

    private static Intent signInIntent() {
        return MijnMediaSignInActivity.createIntent(RuntimeEnvironment.getApplication(), new LoginOptions(), APP_TOKEN);
    }

    /** Runs the main looper until the server's reply has reached the screen. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply from the sign-in server", done.getAsBoolean());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void anAccountMadeOnTheRegisterScreenSignsIn() throws Exception {
        try (SignInServerStub ignored = new SignInServerStub()) {
            RegisterNewUserActivity register = Robolectric.buildActivity(RegisterNewUserActivity.class,
                    RegisterNewUserActivity.createIntent(RuntimeEnvironment.getApplication(), new LoginOptions(), APP_TOKEN)).setup().get();
            type(register, Ids.email_input, "lezer@example.nl");
            type(register, Ids.password_input, "Passw0rdX");
            ((SwitchCompat) register.findViewById(Ids.terms_switch)).setChecked(true);
            register.findViewById(Ids.create_account_button).performClick();
            ShadowActivity registerShadow = shadowOf(register);
            waitFor(() -> registerShadow.peekNextStartedActivityForResult() != null);
            assertEquals(RegisterNewUserSuccessActivity.class.getName(),
                    registerShadow.getNextStartedActivity().getComponent().getClassName());

            MijnMediaSignInActivity signIn = Robolectric.buildActivity(MijnMediaSignInActivity.class, signInIntent()).setup().get();
            type(signIn, Ids.email_input, "lezer@example.nl");
            type(signIn, Ids.password_input, "Passw0rdX");
            signIn.findViewById(Ids.login_button).performClick();
            waitFor(signIn::isFinishing);

            ShadowActivity shadow = shadowOf(signIn);
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            AuthUser user = new Gson().fromJson(shadow.getResultIntent().getStringExtra("user_returnvalue"), AuthUser.class);
            assertEquals("lezer@example.nl", user.user().email());
            assertTrue(user.session().token().length() > 0);
        }
    }

    @Test
    public void aWrongPasswordShowsTheErrorBanner() throws Exception {
        try (SignInServerStub ignored = new SignInServerStub("lezer@example.nl:Passw0rdX")) {
            MijnMediaSignInActivity signIn = Robolectric.buildActivity(MijnMediaSignInActivity.class, signInIntent()).setup().get();
            type(signIn, Ids.email_input, "lezer@example.nl");
            type(signIn, Ids.password_input, "wrong");
            signIn.findViewById(Ids.login_button).performClick();
            View banner = signIn.findViewById(Ids.error_view);
            waitFor(() -> banner.getVisibility() == View.VISIBLE);

            TextView message = banner.findViewById(resources.R.id.error_message);
            assertEquals(signIn.getString(Strings.login_failed), message.getText().toString());
            assertTrue(!signIn.isFinishing());
        }
    }

    @Test
    public void forgotPasswordReachesItsSuccessScreen() throws Exception {
        try (SignInServerStub ignored = new SignInServerStub()) {
            ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                    ForgotPasswordActivity.createIntent(RuntimeEnvironment.getApplication(), new LoginOptions(), APP_TOKEN)).setup().get();
            type(forgot, Ids.reset_email_input, "lezer@example.nl");
            forgot.findViewById(Ids.reset_password_button).performClick();
            waitFor(forgot::isFinishing);

            assertEquals(ForgotPasswordSuccessActivity.class.getName(),
                    shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
