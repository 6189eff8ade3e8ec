/*
 * Wraps the account service's HTTP API in asynchronous calls for token refresh, session-ticket
 * creation, password reset, sign-in and sign-up. Each public call builds a form-encoded POST that
 * carries the app-level X-Auth-Token given to the constructor. It queues that request on this
 * instance's OkHttpClient and reports back through the ApiCallback in one of three ways.
 * postError(null) means the request could not be completed, postError(code) means a non-2xx
 * status, and postSuccess carries the parsed body or null. Every base URL goes through
 * signInServer, so one system property redirects all hosts at once.
 */
package nl.lantabex.nativelogin.nativelogin;

import android.util.Log;

import login.AuthService;
import api.ApiCallback;
import api.AuthUser;
import api.SessionTicket;
import api.VoidResult;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class AuthApiClient implements AuthService{
    private final String TAG = AuthApiClient.class.getName();
    /**
     * Static, so it is shared by every instance. It picks the acceptance hosts in
     * getVerificationUrl and getApiBaseUrl, while buildTransferSessionUrl always uses the
     * production accounts host.
     */
    private static boolean useAcceptance = false;
    /**
     * App-level key sent as X-Auth-Token on every request; BaseLoginActivity only builds clients
     * with a non-empty value.
     */
    private String xAuthToken = "";

    public AuthApiClient(String xAuthToken) {
        this.xAuthToken = xAuthToken;
    }

    /**
     * All calls on this instance share this client's connection pool and dispatcher. enqueue runs
     * each response handler on an OkHttp background thread, not on the main thread.
     */
    private final OkHttpClient httpClient = new OkHttpClient();

    private String getVerificationUrl() {
        return useAcceptance ? signInServer("https://accounts-acc.portal.example/") + "tl/account_verificatie" : signInServer("https://accounts.portal.example/") + "tl/account_verificatie";
    }

    /**
     * Static, so it can be called without a client. ticket and redirect are joined as given, so
     * the caller must apply any escaping first. Example: ticket T and redirect R give
     * .../tl/transfer_session/?t3ticket=T&redirect_url=R.
     */
    public static String buildTransferSessionUrl(String ticket, String redirect) {
        String baseUrl = signInServer("https://accounts.portal.example/") + "tl/transfer_session/?t3ticket=";
        return baseUrl + ticket + "&redirect_url=" + redirect;
    }

    private String getApiBaseUrl() {
        return  useAcceptance ? signInServer("https://api-acc.portal.example/") + "api/" : signInServer("https://api.portal.example/") + "api/";
    }

    /** The setting that points the sign-in calls at another server, such as the stand-in on this machine (stubs/signin). */
    static final String SIGN_IN_URL_SETTING = "signin.url";

    /**
     * Returns the signin.url system property when it is set, otherwise the passed host. The
     * override therefore replaces every host prefix with one value, for API and accounts calls
     * alike. The property is read on each URL build, so a change affects later calls. The value
     * should end in a slash, because paths are appended directly.
     */
    private static String signInServer(String host) {
        return System.getProperty(SIGN_IN_URL_SETTING, host);
    }

    @Override
    public void refreshToken(final ApiCallback<AuthUser> callback, String token) {
        // A null token is answered at once, on the caller's thread, through onError rather than
        // postError, and no request is sent.
        if (token == null) {
            Log.e(TAG, "refreshToken: developer error: has been provided a null token");
            callback.onError(null);
            return;
        }

        // Create a request body
        FormBody body = new FormBody.Builder()
                .build();

        // Create a request with headers
        Request request = new Request.Builder()
                .addHeader("X-Auth-Token", this.xAuthToken)
                .addHeader("X-User-Auth-Token", token)
                .url(getApiBaseUrl() + "v1/user/token/refresh/")
                .post(body)
                .build();

        // The form is empty, so the user token travels only in the X-User-Auth-Token header. An
        // IOException, such as an unreachable host or a cancelled call, becomes postError(null),
        // which lets callers tell it apart from an HTTP status.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.postError(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    Integer statusCode = response.code();
                    callback.postError(statusCode);
                } else {
                    // A 2xx body is streamed straight into AuthUser.fromJson on this background
                    // thread before the result reaches the callback.
                    callback.postSuccess(AuthUser.fromJson(response.body().charStream()));
                }
            }
        });
    }

    @Override
    public void convertToken(final ApiCallback<SessionTicket> callback, String token) {
        if (token == null) {
            Log.e(TAG, "convertToken: developer error: has been provided a null token");
            callback.onError(null);
            return;
        }

        // Create a request body
        FormBody body = new FormBody.Builder()
                .add("token", token)
                .build();

        // Create a request with headers
        Request request = new Request.Builder()
                .addHeader("X-Auth-Token", this.xAuthToken)
                .addHeader("X-User-Auth-Token", token)
                .url(getApiBaseUrl() + "v1/user/session_ticket/create/")
                .post(body)
                .build();

        // Unlike refreshToken, this sends the user token twice: in the form field token and in the
        // X-User-Auth-Token header.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.postError(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    Integer statusCode = response.code();
                    callback.postError(statusCode);
                } else {
                    callback.postSuccess(SessionTicket.fromJson(response.body().charStream()));
                }
            }
        });
    }

    public void forgotPassword(final ApiCallback<? super VoidResult> callback, String email, String redirectUrl) {
        // A null redirect becomes an empty referer field, so the form always has both fields;
        // email is passed through as given.
        redirectUrl = redirectUrl == null ? "" : redirectUrl;

        // Create a request body
        FormBody body = new FormBody.Builder()
                .add("email", email)
                .add("referer", redirectUrl)
                .build();
        // No user token header is sent here; only the app key identifies the caller.
        Request request = new Request.Builder()
                .addHeader("X-Auth-Token", this.xAuthToken)
                .url(getApiBaseUrl() + "v1/user/password/forgot/")
                .post(body)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.postError(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    Integer statusCode = response.code();
                    callback.postError(statusCode);
                } else {
                    // The success body is never read; a VoidResult callback always receives null
                    // here.
                    callback.postSuccess(null);
                }
            }
        });
    }

    /**
     * Sends the username under the form name email. The outcomes are the same three as in
     * refreshToken, with a successful body parsed into an AuthUser.
     */
    public void authenticate(final ApiCallback<AuthUser> callback, String username, String password) {
        // Create a request body
        FormBody body = new FormBody.Builder()
                .add("email", username)
                .add("password", password)
                .build();

        Request request = new Request.Builder()
                .addHeader("X-Auth-Token", this.xAuthToken)
                .url(getApiBaseUrl() + "v1/user/authenticate/")
                .post(body)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.postError(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Integer statusCode = response.code();
                    callback.postError(statusCode);
                } else {
                    callback.postSuccess(AuthUser.fromJson(response.body().charStream()));
                }
            }
        });
    }

    public void createAccount(final ApiCallback<? super VoidResult> callback, String username, String password, String branding, String redirectUrl, String newsletterId, boolean newsletterChecked) {
        // Null branding and newsletter id become empty strings, so every form field is present.
        branding = branding == null ? "" : branding;
        newsletterId = newsletterId == null ? "" : newsletterId;

        String verificationUrl = getVerificationUrl();
        // Without a redirect, the verification URL is the bare path. With redirect R it becomes
        // .../tl/account_verificatie/{key}?redirect_url=R, where {key} is sent literally and R is
        // not escaped.
        if (redirectUrl != null) {
            verificationUrl += "/{key}?redirect_url=" + redirectUrl;
        }

        // Create a request body
        FormBody body = new FormBody.Builder()
                .add("email", username)
                .add("password", password)
                .add("verification_url", verificationUrl)
                .add("branding", branding)
                .add("newsletter_id", newsletterId)
                .add("marketing_opt_in", String.valueOf(newsletterChecked))
                .build();

        // marketing_opt_in carries the text true or false, produced by
        // String.valueOf(newsletterChecked).
        Request request = new Request.Builder()
                .addHeader("X-Auth-Token", this.xAuthToken)
                .url(getApiBaseUrl() + "v1/user/create/")
                .post(body)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.postError(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    Integer statusCode = response.code();
                    callback.postError(statusCode);
                } else {
                    callback.postSuccess(null);
                }
            }
        });
    }
}
