/*
 * Shows a login dialog with email and password fields, login, cancel and close buttons, and two
 * links driven by settings. On attach the fragment finds a LoginActions listener, preferring the
 * parent fragment over the host context, and it clears that listener on detach. Submitting, by
 * button or by the keyboard's done action, passes the field texts and a callback that only logs to
 * listener.login. Closing runs through DialogCloser, so listener.onFinish fires before dismiss().
 * Cancel calls onCancel instead and does not dismiss the dialog itself. While the fragment is
 * paused the screen may rotate freely, and on resume it is held in portrait, both only when
 * allow_rotation is set.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;

import app.resources.BoolResources;
import app.resources.LayoutIds;
import app.resources.StringRes;
import app.resources.StyleIds;
import app.resources.ViewIds;
import app.settings.SettingsHolder;

public class LoginFragment extends BaseDialogFragment implements CloseableScreen {
    public static final String TAG = LoginFragment.class.getName();
    
    /**
     * Null when neither the parent fragment nor the context implements LoginActions, or after
     * onDetach; every use checks for null.
     */
    private LoginActions listener;

    /**
     * Set in onCreateView. submitLogin reads both fields, so it must not run before the view is
     * created.
     */
    EditText emailField;

    EditText passwordField;

    public interface LoginActions {
        void onCancel();
        void onFinish();
        void login(
                final String email,
                final String password,
                final LoginCallback callback
        );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof LoginActions) {
            listener = (LoginActions) getParentFragment();
        } else if (context instanceof LoginActions) {
            listener = (LoginActions) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState
    ) {
        // Keeps the instance across configuration changes; onDestroyView consults this flag before
        // clearing the dismiss message.
        setRetainInstance(true);
        View root = inflater.inflate(
                LayoutIds.login_dialog,
                container,
                false
        );

        // These are replaced with views from the new hierarchy each time onCreateView runs.
        emailField = root.findViewById(ViewIds.email_input);
        passwordField = root.findViewById(ViewIds.password_input);

        setupViews(root);
        return root;
    }

    private void setupViews(View root) {
        // Each view id is used without a null check, so login_dialog must contain every id wired
        // here.
        root.findViewById(ViewIds.login_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitLogin();
                    }
                }
        );
        root.findViewById(ViewIds.cancel_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel is forwarded only when a listener is set and getActivity() and getActivity().getSupportFragmentManager() are
                        // non-null; otherwise the tap does nothing.
                        if (listener != null
                                && getActivity() != null
                                && getActivity().getSupportFragmentManager() != null) {
                            // Handling cancel is left to the listener; this fragment neither
                            // dismisses itself nor calls onFinish here.
                            listener.onCancel();
                        }
                    }
                }
        );
        root.findViewById(ViewIds.close_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeDialog();
                    }
                }
        );
        // This looks up the same password_input view again, so the done action listener is set on
        // passwordField.
        EditText text = root.findViewById(ViewIds.password_input);
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(
                    final TextView v,
                    final int actionId,
                    final KeyEvent event
            ) {
                boolean succeeded = false;
                // Only IME_ACTION_DONE is handled; returning false for other actions lets the
                // editor apply its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    succeeded = true;
                    submitLogin();
                    // Hides the soft keyboard after submitting, using the edited view's window
                    // token.
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            v.getWindowToken(),
                            0
                    );
                }
                // Example: an actionId of IME_ACTION_NEXT leaves succeeded false, so nothing is
                // submitted and the event is not consumed.
                return succeeded;
            }
        });
        root.findViewById(ViewIds.primary_link).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // URLs are read from SettingsHolder when a link is tapped, not when the
                        // view is built.
                        openUrlFrom(LoginFragment.this, SettingsHolder.INSTANCE
                                .getSettings().getPrivacyUrl());
                    }
                }
        );
        root.findViewById(ViewIds.secondary_link).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrlFrom(LoginFragment.this, SettingsHolder.INSTANCE
                                .getSettings().getTermsUrl());
                    }
                }
        );

    }

    protected void submitLogin() {
        // The login call is skipped when no listener is attached; the texts are passed as typed,
        // with no trimming or validation.
        if (listener != null
                && emailField.getText() != null
                && passwordField.getText() != null) {
            listener.login(
                    emailField.getText().toString(),
                    passwordField.getText().toString(),
                    createLoginCallback()
            );
        }
    }

    /**
     * Protected so a subclass can supply its own callback; this one only logs whether login
     * succeeded and ignores msg.
     */
    protected LoginCallback createLoginCallback() {
        return new LoginCallback() {
            @Override
            public void onResult(
                    final boolean succeeded,
                    final JSONObject msg
            ) {
                Log.d(
                        TAG,
                        "onResult: login succeeded : "
                            + Boolean.toString(succeeded)
                );
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window animation is set only when getDialog() and its window are non-null.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.getAttributes().windowAnimations = StyleIds.dialog_animation;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // STYLE_NO_TITLE removes the dialog title, and a theme of 0 leaves DialogFragment to
        // choose its default.
        setStyle(STYLE_NO_TITLE, 0);
        SettingsHolder settingsHolder = SettingsHolder.INSTANCE;
        settingsHolder.getSettings().getPrivacyUrl();
        settingsHolder.getSettings().getTermsUrl();
    }

    @Override
    public void onDestroyView() {
        // The dismiss message is cleared only when getDialog() exists and getRetainInstance() holds, before super.onDestroyView().
        if (getDialog() != null) {
            if (getRetainInstance()) {
                getDialog().setDismissMessage(null);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void notifyClosing() {
        if (listener != null) {
            // onFinish reports a close through closeDialog; with no listener attached, the dialog
            // is still dismissed.
            listener.onFinish();
        }
    }

    @Override
    public void dismissScreen() {
        // DialogCloser calls this after notifyClosing; calling it directly skips onFinish.
        dismiss();
    }

    private void openUrl(String url) {
        // ACTION_VIEW with the parsed URL lets any installed app that handles it open the link.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Without a resolving activity, a short snackbar on getView() shows no_app_for_link instead.
        if (intent.resolveActivity(this.getActivity().getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Snackbar.make(
                    getView(),
                    getString(StringRes.no_app_for_link),
                    Snackbar.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Static forwarder the link listeners call with this fragment and a URL from settings.
     */
    static void openUrlFrom(LoginFragment item, String url) {
        item.openUrl(url);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Orientation changes only when allow_rotation is true; full sensor here, set back to
        // portrait in onResume under the same flag.
        if (getResources().getBoolean(BoolResources.allow_rotation)) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
            );
        }
    }

    /**
     * onResume also runs on first show, so with allow_rotation true the screen is locked to
     * portrait from the start.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getResources().getBoolean(BoolResources.allow_rotation)) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            );
        }
    }

    @Override
    public void closeDialog() {
        // Goes through DialogCloser, so onFinish runs before dismiss().
        DialogCloser.close(this);
    }
}
