package nl.lantabex.nativelogin.nativelogin;

import android.util.Log;

import login.AuthService;
import api.ApiCallback;
import api.AuthUser;
import api.SessionTicket;
import api.VoidResult;
import da.c0_2;
import da.e0_2;
import da.e_2;
import da.f_2;
import da.s_2;
import da.z_2;

import java.io.IOException;

public class AuthApiClient implements AuthService{
    private final String TAG = AuthApiClient.class.getName();
    private static boolean useAcceptance = false;
    private String xAuthToken = "";

    public AuthApiClient(String xAuthToken) {
        this.xAuthToken = xAuthToken;
    }

    private final z_2 httpClient = new z_2();

    private String getVerificationUrl() {
        return useAcceptance ? "https://accounts-acc.portal.example/tl/account_verificatie" : "https://accounts.portal.example/tl/account_verificatie";
    }

    public static String buildTransferSessionUrl(String ticket, String redirect) {
        String baseUrl = "https://accounts.portal.example/tl/transfer_session/?t3ticket=";
        return baseUrl + ticket + "&redirect_url=" + redirect;
    }

    private String getApiBaseUrl() {
        return  useAcceptance ? "https://api-acc.portal.example/api/" : "https://api.portal.example/api/";
    }

    @Override
    public void refreshToken(final ApiCallback<AuthUser> callback, String token) {
        if (token == null) {
            Log.e(TAG, "refreshToken: developer error: has been provided a null token");
            callback.onError(null);
            return;
        }

        // Create a request body
        s_2 body = new s_2.a_2()
                .c();

        // Create a request with headers
        c0_2 request = new c0_2.a_2()
                .a("X-Auth-Token", this.xAuthToken)
                .a("X-User-Auth-Token", token)
                .k(getApiBaseUrl() + "v1/user/token/refresh/")
                .g(body)
                .b();

        httpClient.a(request).m(new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                callback.onError(null);
            }

            @Override
            public void onResponse(e_2 call, e0_2 response) {
                if (!response.E()) {
                    Integer statusCode = response.q();
                    callback.onError(statusCode);
                } else {
                    callback.onSuccess(AuthUser.fromJson(response.a().charStream()));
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
        s_2 body = new s_2.a_2()
                .a("token", token)
                .c();

        // Create a request with headers
        c0_2 request = new c0_2.a_2()
                .a("X-Auth-Token", this.xAuthToken)
                .a("X-User-Auth-Token", token)
                .k(getApiBaseUrl() + "v1/user/session_ticket/create/")
                .g(body)
                .b();

        httpClient.a(request).m(new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                callback.onError(null);
            }

            @Override
            public void onResponse(e_2 call, e0_2 response) {
                if (!response.E()) {
                    Integer statusCode = response.q();
                    callback.onError(statusCode);
                } else {
                    callback.onSuccess(SessionTicket.fromJson(response.a().charStream()));
                }
            }
        });
    }

    public void forgotPassword(final ApiCallback<VoidResult> callback, String email, String redirectUrl) {
        redirectUrl = redirectUrl == null ? "" : redirectUrl;

        // Create a request body
        s_2 body = new s_2.a_2()
                .a("email", email)
                .a("referer", redirectUrl)
                .c();
        c0_2 request = new c0_2.a_2()
                .a("X-Auth-Token", this.xAuthToken)
                .k(getApiBaseUrl() + "v1/user/password/forgot/")
                .g(body)
                .b();

        httpClient.a(request).m(new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                callback.onError(null);
            }

            @Override
            public void onResponse(e_2 call, e0_2 response) {
                if (!response.E()) {
                    Integer statusCode = response.q();
                    callback.onError(statusCode);
                } else {
                    callback.onSuccess(null);
                }
            }
        });
    }

    public void authenticate(final ApiCallback<AuthUser> callback, String username, String password) {
        // Create a request body
        s_2 body = new s_2.a_2()
                .a("email", username)
                .a("password", password)
                .c();

        c0_2 request = new c0_2.a_2()
                .a("X-Auth-Token", this.xAuthToken)
                .k(getApiBaseUrl() + "v1/user/authenticate/")
                .g(body)
                .b();

        httpClient.a(request).m(new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                callback.onError(null);
            }

            @Override
            public void onResponse(e_2 call, e0_2 response) throws IOException {
                if (!response.E()) {
                    Integer statusCode = response.q();
                    callback.onError(statusCode);
                } else {
                    callback.onSuccess(AuthUser.fromJson(response.a().charStream()));
                }
            }
        });
    }

    public void createAccount(final ApiCallback<VoidResult> callback, String username, String password, String branding, String redirectUrl, String newsletterId, boolean newsletterChecked) {
        branding = branding == null ? "" : branding;
        newsletterId = newsletterId == null ? "" : newsletterId;

        String verificationUrl = getVerificationUrl();
        if (redirectUrl != null) {
            verificationUrl += "/{key}?redirect_url=" + redirectUrl;
        }

        // Create a request body
        s_2 body = new s_2.a_2()
                .a("email", username)
                .a("password", password)
                .a("verification_url", verificationUrl)
                .a("branding", branding)
                .a("newsletter_id", newsletterId)
                .a("marketing_opt_in", String.valueOf(newsletterChecked))
                .c();

        c0_2 request = new c0_2.a_2()
                .a("X-Auth-Token", this.xAuthToken)
                .k(getApiBaseUrl() + "v1/user/create/")
                .g(body)
                .b();

        httpClient.a(request).m(new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                callback.onError(null);
            }

            @Override
            public void onResponse(e_2 call, e0_2 response) {
                if (!response.E()) {
                    Integer statusCode = response.q();
                    callback.onError(statusCode);
                } else {
                    callback.onSuccess(null);
                }
            }
        });
    }
}
