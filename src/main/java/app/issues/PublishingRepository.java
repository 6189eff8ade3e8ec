/*
 * Adapts the publishing API and the auth service to RxJava Singles. hasReceipt turns an HTTP
 * response into a success flag. fetchAuthentication and fetchToken wrap callback-based auth calls
 * in Single.create, turn error codes into RuntimeExceptions, and map the result to an
 * REPAuthentication or a token string. Those two calls start only on subscription and run on the
 * io scheduler.
 */
package app.issues;

import android.os.Handler;
import android.os.Looper;

import api.ApiCallback;
import api.AuthUser;
import api.SessionTicket;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import javax.inject.Inject;

import login.AuthService;

import pinch.telegraafreader.core.REPApp;
import pinch.telegraafreader.model.triplea.REPAuthentication;
import pinch.telegraafreader.network.REPDigitalPublishingApi;

import retrofit2.Response;

public class PublishingRepository {

    @Inject
    REPDigitalPublishingApi publishingApi;
    @Inject
    EditionPreferences tokenMapper;
    @Inject
    AuthService authClient;

    public PublishingRepository() {
        // The component fills the injected fields here, before any method can use publishingApi or
        // authClient.
        REPApp.daggerComponent.injectLocalStore(this);
    }

    /**
     * Emits true for a 2xx response and false for any other status code; failures that produce no
     * response at all, such as network errors, arrive as errors instead.
     */
    public Single<Boolean> hasReceipt(String receipt) {

        return publishingApi
                .hasReceipt(receipt)
                .map(new Function<Response<Void>, Boolean>() {
                    @Override
                    public Boolean apply(Response<Void> response) throws Exception {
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

        // The body runs once per subscription, on an io thread because of subscribeOn, and the
        // emitter honours only the first terminal call.
        return Single.create(new SingleOnSubscribe<AuthUser>() {

            @Override
            public void subscribe(final SingleEmitter<AuthUser> emitter) throws Exception {

                ApiCallback<AuthUser> callback = new ApiCallback<AuthUser>(new Handler(Looper.getMainLooper())) {

                    @Override
                    public void onError(Integer responseCode) {

                        // The disposed check drops results that arrive after the subscriber has
                        // gone. The code becomes the message, so a 401 surfaces as a
                        // RuntimeException with message "401".
                        if (!emitter.isDisposed()) {
                            emitter.onError(new RuntimeException(String.valueOf(responseCode)));
                        }
                    }

                    @Override
                    public void onSuccess(AuthUser authUser) throws IOException {

                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(authUser);
                        }
                    }

                };

                // Starts the asynchronous refresh; the Single stays pending until the service
                // calls onSuccess or onError.
                authClient.refreshToken(callback, token);
            }
        })
        .map(new Function<AuthUser, REPAuthentication>() {

            @Override
            public REPAuthentication apply(AuthUser authUser) {

                return REPAuthentication.fromSource(authUser);
            }
        })
        .subscribeOn(Schedulers.io());
    }

    /**
     * Exchanges an auth code for a session ticket through convertToken and emits only the ticket's
     * value; error codes fail the Single as in fetchAuthentication.
     */
    public Single<String> fetchToken(final String authCode) {

        return Single.create(new SingleOnSubscribe<SessionTicket>() {

            @Override
            public void subscribe(final SingleEmitter<SessionTicket> emitter) throws Exception {

                ApiCallback<SessionTicket> callback = new ApiCallback<SessionTicket>(new Handler(Looper.getMainLooper())) {

                    @Override
                    public void onError(Integer statusCode) {

                        if (!emitter.isDisposed()) {
                            emitter.onError(new RuntimeException(String.valueOf(statusCode)));
                        }
                    }

                    @Override
                    public void onSuccess(SessionTicket params) throws IOException {

                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(params);
                        }
                    }

                };

                authClient.convertToken(callback, authCode);
            }

        })
        .map(new Function<SessionTicket, String>() {

            @Override
            public String apply(SessionTicket params) throws Exception {
                return params.getValue();
            }

        })
        .subscribeOn(Schedulers.io());
    }

}
