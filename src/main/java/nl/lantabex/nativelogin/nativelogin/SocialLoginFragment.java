/*
 * Shows the social sign-in block with a Facebook login button, either as a standalone layout or
 * embedded above or below another form. onCreate reads the layout choice from the arguments, and
 * onCreateView inflates the layout and wires the button. Login results arrive through
 * onActivityResult, which forwards them to the CallbackManager made for the current view. A
 * progress bar and an optional LoadingListener are told when a login is in flight, from the button
 * tap until success, cancel or error.
 */
package nl.lantabex.nativelogin.nativelogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import login.Ids;
import login.Layouts;
import login.LoadingListener;
import login.Strings;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SocialLoginFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SocialLoginFragment extends Fragment {
    private static final String TAG = SocialLoginFragment.class.getSimpleName();
    private boolean topPosition;
    private boolean standalone;
    private ProgressBar progressBar;
    private CallbackManager callbackManager;
    private OnSocialLoginListener loginListener;
    private LoadingListener loadingListener;

    public SocialLoginFragment() {
        // Required empty public constructor
        new Handler(Looper.getMainLooper());
    }

    /**
     * Puts the values in the fragment's arguments, so they survive recreation; only standalone and
     * top_position change what is shown.
     */
    public static SocialLoginFragment newInstance(String xAuthToken, boolean topPosition, boolean standalone, String branding) {
        SocialLoginFragment fragment = new SocialLoginFragment();
        Bundle args = new Bundle();
        args.putString("xauth_token", xAuthToken);
        args.putBoolean("top_position", topPosition);
        args.putBoolean("standalone", standalone);
        args.putString("branding", branding);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Either target may be absent; a null progressBar or loadingListener is simply skipped.
     */
    private void setLoading(boolean loading) {
        if (progressBar != null) {
            progressBar.setVisibility( loading ? View.VISIBLE : View.GONE);
        }
        if ( loadingListener != null ) {
            loadingListener.onLoadingChanged(loading);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is created in onCreateView, so this relies on the view existing before a
        // result arrives.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host becomes the listener when it implements the interface; otherwise loginListener
        // stays null and only an info line is logged.
        if (context instanceof OnSocialLoginListener) {
            loginListener = (OnSocialLoginListener) context;
        } else {
            Log.i(TAG, "onAttach: context does not implement OnSocialLoginListener, remember to call setLoginListener()");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK starts here, with its servers set to this machine (Strings.facebookDomain),
        // so the login button never reaches Facebook's hosts.
        if (!FacebookSdk.isInitialized()) {
            // The domain is set only when the SDK is first initialized; later fragments reuse the
            // domain it started with. Initialization uses the application context, which outlives
            // this fragment's activity.
            FacebookSdk.setFacebookDomain(getString(Strings.facebookDomain));
            FacebookSdk.sdkInitialize(requireContext().getApplicationContext());
        }
        // Without arguments both flags stay false, which gives the embedded layout in its bottom
        // arrangement.
        if (getArguments() != null) {
            standalone = getArguments().getBoolean("standalone");
            topPosition = getArguments().getBoolean("top_position");
            getArguments().getString("xauth_token");
            getArguments().getString("branding");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;

        if (standalone) {
            view = inflater.inflate(Layouts.fragmentSocialLoginStandalone, container, false);
        } else {
            view = inflater.inflate(Layouts.fragmentSocialLogin, container, false);

            // Top placement hides the bottom separator and title; bottom placement hides the top
            // separator, title and spacing.
            if (topPosition) {
                view.findViewById(Ids.bottomSeparator).setVisibility(View.GONE);
                view.findViewById(Ids.bottomTitle).setVisibility(View.GONE);
            } else {
                view.findViewById(Ids.topSeparator).setVisibility(View.GONE);
                view.findViewById(Ids.topTitle).setVisibility(View.GONE);
                view.findViewById(Ids.topSpacing).setVisibility(View.GONE);
            }
        }

        progressBar = view.findViewById(Ids.socialProgressBar);
        // The spinner starts hidden every time the view is created.
        setLoading(false);

        // A new manager is made for each view creation, and the button registers with it below.
        // After the view is recreated, results go to the newest manager.
        callbackManager = CallbackManager.Factory.create();

        LoginButton fblogin = view.findViewById(Ids.facebookLoginButton);
        // Only the email permission is requested.
        fblogin.setReadPermissions(new String[]{"email"});

        // Routes the login activity's result back to this fragment's onActivityResult rather than
        // the host activity's.
        fblogin.setFragment(this);
        fblogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner turns on at the tap, and each of the three callbacks below turns it
                // off, so every way a login attempt ends clears it.
                setLoading(true);
            }
        });

        fblogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                setLoading(false);
            }

            @Override
            public void onCancel() {
                setLoading(false);
            }

            @Override
            public void onError(FacebookException error) {
                setLoading(false);
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnSocialLoginListener {

    }
}
