package app.issues;

import auth.AuthClient;

import d8.o_2;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.IOException;

import login.AuthUser;
import login.ResponseCallback;
import login.TokenResponse;

import pinch.telegraafreader.core.REPApp;
import pinch.telegraafreader.model.triplea.REPAuthentication;
import pinch.telegraafreader.network.REPDigitalPublishingApi;

import retrofit2.Response;

/**
 * The three fields have no initializers here. The constructor passes this object to the dagger
 * component before any method can use them.
 */
public class PublishingRepository {

    REPDigitalPublishingApi publishingApi;
    EditionPreferences tokenMapper;
    AuthClient authClient;

    public PublishingRepository() {
        REPApp.daggerComponent.injectPublishingRepository(this);
    }

    /**
     * Any non-2xx response becomes false instead of an error.
     */
    public Single<Boolean> hasReceipt(String receipt) {

        return publishingApi
                .hasReceipt(receipt)
                .map(new o_2<Response<Void>, Boolean>() {
                    @Override
                    public Boolean a(Response<Void> response) throws Exception {
                        return response.isSuccessful();
                    }
                });
    }

    /**
     * Fetch user authentication from the auth service
     * @param token the token to authenticate with
     * @return a Single emitting the user data, encapsulated in an REPAuthentication object
     */
    public Single<REPAuthentication> fetchAuthentication(final String token) {

        // Bridges the callback-based auth client into a Single. The emitter is not signalled once
        // it has been disposed.
        return Single.create(new SingleOnSubscribe<AuthUser>() {

            @Override
            public void subscribe(final SingleEmitter<AuthUser> emitter) throws Exception {

                ResponseCallback<AuthUser> callback = new ResponseCallback<AuthUser>() {

                    @Override
                    public void onFailure(Integer responseCode) {

                        if (!emitter.isDisposed()) {
                            // The failure code becomes the exception message, so a null code
                            // yields the text "null".
                            emitter.onError(new RuntimeException(String.valueOf(responseCode)));
                        }
                    }

                    @Override
                    public void onResponse(AuthUser authUser) throws IOException {

                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(authUser);
                        }
                    }

                };

                authClient.fetchUser(callback, token);
            }
        })
        .map(new o_2<AuthUser, REPAuthentication>() {

            @Override
            public REPAuthentication a(AuthUser authUser) {

                return REPAuthentication.fromSource(authUser);
            }
        })
        .r(x8.a_2.c());
    }

    /**
     * Uses the same callback bridge as fetchAuthentication. The token response is reduced to its
     * value string.
     */
    public Single<String> fetchToken(final String authCode) {

        return Single.create(new SingleOnSubscribe<TokenResponse>() {

            @Override
            public void subscribe(final SingleEmitter<TokenResponse> emitter) throws Exception {

                ResponseCallback<TokenResponse> callback = new ResponseCallback<TokenResponse>() {

                    @Override
                    public void onFailure(Integer statusCode) {

                        // The status code is the only failure detail passed on.
                        if (!emitter.isDisposed()) {
                            emitter.onError(new RuntimeException(String.valueOf(statusCode)));
                        }
                    }

                    @Override
                    public void onResponse(TokenResponse params) throws IOException {

                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(params);
                        }
                    }

                };

                authClient.fetchToken(callback, authCode);
            }

        })
        .map(new o_2<TokenResponse, String>() {

            @Override
            public String a(TokenResponse params) throws Exception {
                return params.getValue();
            }

        })
        .r(x8.a_2.c());
    }

}
