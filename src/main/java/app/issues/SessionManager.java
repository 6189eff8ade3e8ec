/*
 * Keeps the user's authentication as JSON in the "user-data" shared preferences through an
 * RxSharedPreferences object preference, so callers can read the current state once or observe
 * every change. authentication, accessToken and isLoggedIn look only at the state stored at
 * subscription time. refreshAuthentication and logout fetch a new authentication through
 * PublishingRepository and write it back. A separate session token in "TelegraafPrefs" drives
 * logout, and saving or clearing a session also wipes WebView cookies.
 */
package app.issues;

import app.di.UuidProvider;
import app.user.REPUserState;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.CookieManager;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

import dagger.Lazy;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.Maybe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.IOException;

import api.AuthUser;

import nl.lantabex.nativelogin.nativelogin.AuthApiClient;

import pinch.telegraafreader.core.REPApp;
import pinch.telegraafreader.model.triplea.REPAuthentication;

import javax.inject.Inject;

public class SessionManager {
    /**
     * Lazy defers creating the IssueStateStore until the first get(), which in this class happens
     * only in clearSession.
     */
    @Inject
    Lazy<IssueStateStore> sessionCache;
    @Inject
    UuidProvider tokenStore;
    @Inject
    PublishingRepository publishingRepository;
    @Inject
    Context context;
    private final SharedPreferences preferences;
    /**
     * Stored under "user-data-key"; a missing key reads as REPUserState.EMPTY, and every read and
     * write goes through the converter built in the constructor.
     */
    private final Preference<REPUserState> authStore;
    private final JsonAdapter<REPAuthentication> authenticationAdapter;

    @Inject
    Moshi moshiAdapterFactory;

    public SessionManager(REPApp context) {
        // Injection has to come first: the next line reads moshiAdapterFactory, which stays null
        // until the component fills it, and the converter below depends on that adapter.
        REPApp.daggerComponent.injectUserManager(this);
        authenticationAdapter = moshiAdapterFactory.adapter(REPAuthentication.class);
        // Uses the REPApp argument rather than the injected context field, and a file separate
        // from "TelegraafPrefs", which holds the session token.
        this.preferences = context.getSharedPreferences("user-data", Context.MODE_PRIVATE);
        this.authStore = RxSharedPreferences.create(this.preferences)
                .getObject("user-data-key", REPUserState.EMPTY, new Preference.Converter<REPUserState>() {
                    @Override
                    public REPUserState deserialize(String serialized) {

                        // An empty string, which serialize writes when there is no authentication,
                        // reads back as EMPTY; malformed JSON is logged and also yields EMPTY
                        // instead of failing the preference stream.
                        if (serialized.isEmpty()) {
                            return REPUserState.EMPTY;
                        }

                        try {
                            return new REPUserState(authenticationAdapter.fromJson(serialized));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        return REPUserState.EMPTY;
                    }

                    @Override
                    public String serialize(REPUserState value) {
                        final REPAuthentication authentication = value.getAuthentication();
                        return (authentication != null) ? authenticationAdapter.toJson(authentication) : "";
                    }
                });
    }


    static void clearCookies() {
        SessionManager.clearAllCookies();
    }


    private static void clearAllCookies() {
        // removeAllCookies exists from API 21; older devices fall back to removeAllCookie. The
        // null argument means no completion callback is given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
        } else {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        }
    }

    /**
     * Yields null when no token was saved; logout treats that as nothing to do.
     */
    private String getSessionToken() {
        return context.getSharedPreferences("TelegraafPrefs", Context.MODE_PRIVATE)
                .getString("session_token_key", null);
    }

    /**
     * Only a successful fetch writes the store, which also pushes the new state to
     * authenticationState observers; a failed fetch leaves the stored state as it was.
     */
    private Single<REPAuthentication> fetchAndStoreAuthentication(String token) {
        return publishingRepository
                .fetchAuthentication(token)
                .doOnSuccess(new Consumer<REPAuthentication>() {
                    @Override
                    public void accept(REPAuthentication userState) {
                        authStore.set(new REPUserState(userState));
                    }
                });
    }

    /**
     * apply() persists asynchronously; reads in this process see the removal at once, and the file
     * is updated later.
     */
    public void clearSessionToken() {
        context.getSharedPreferences("TelegraafPrefs", Context.MODE_PRIVATE)
            .edit()
            .remove("session_token_key")
            .apply();
    }


    /**
     * take(1) limits this to the state stored at subscription time, and a logged-out state is
     * filtered away, so firstOrError fails with NoSuchElementException instead of waiting for a
     * later login.
     */
    public Single<REPAuthentication> authentication() {

        return authStore
                .asObservable()
                .take(1)
                .filter(new Predicate<REPUserState>() {
                    @Override
                    public boolean test(REPUserState state) {
                        return state.isAuthenticated();
                    }
                })
                .firstOrError()
                .map(new Function<REPUserState, REPAuthentication>() {
                    @Override
                    public REPAuthentication apply(REPUserState userState) {
                        return userState.getAuthentication();
                    }
                });
    }

    /**
     * Fails like authentication when logged out; otherwise emits the stored session's token.
     */
    public Single<String> accessToken() {

        return authentication()
                .map(new Function<REPAuthentication, String>() {

                    @Override
                    public String apply(REPAuthentication authentication) {

                        return authentication.getSession().getToken();
                    }
                });
    }

    public Single<Boolean> hasReceipt(String receipt) {
        return publishingRepository.hasReceipt(receipt);
    }


    /**
     * Unlike authentication, this never fails for a logged-out user; it emits false.
     */
    public Single<Boolean> isLoggedIn() {

        return authStore
                .asObservable()
                .take(1)
                .map(new Function<REPUserState, Boolean>() {

                        @Override
                        public Boolean apply(REPUserState state) {

                            return state.isAuthenticated();
                        }
                    })
                .firstOrError();
    }

    /**
     * Emits the stored state on subscription and again after each write, such as those made by
     * fetchAndStoreAuthentication, saveAuthentication or clearSession.
     */
    public Observable<REPUserState> authenticationState(){

        return authStore.asObservable();
    }

    /**
     * Requires a logged-in state, failing like authentication otherwise, and sends its session
     * token to fetch and store a new authentication.
     */
    public Single<REPAuthentication> refreshAuthentication() {

        return authStore
                .asObservable()
                .take(1)
                .filter(new Predicate<REPUserState>() {
                        @Override
                        public boolean test(REPUserState state) {
                            return state.isAuthenticated();
                        }
                    })
                .firstOrError()
                .map(new Function<REPUserState, REPAuthentication>() {
                        @Override
                        public REPAuthentication apply(REPUserState state) {

                            return state.getAuthentication();
                        }
                    })
                .flatMap(new Function<REPAuthentication, SingleSource<REPAuthentication>>() {
                        @Override
                        public SingleSource<REPAuthentication> apply(final REPAuthentication authentication) {

                            // The timestamp is saved before the fetch starts, so it records the
                            // attempt even if the fetch fails.
                            preferences.edit()
                                .putLong("auth_refresh_timestamp", System.currentTimeMillis())
                                .apply();

                            return fetchAndStoreAuthentication(authentication.getSession().getToken());
                        }
                    });
    }


    /**
     * The token is read when logout is called, not when the Maybe is subscribed; with no token the
     * Maybe is empty and no request is made.
     */
    public Maybe<REPAuthentication> logout() {

        final String token = getSessionToken();
        if (token == null) {
            return Maybe.empty();
        }

        // doFinally clears the token after success, error or disposal alike, so a failed request
        // still removes it.
        return fetchAndStoreAuthentication(token)
                .toMaybe()
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        clearSessionToken();
                    }
                });
    }


    /**
     * Runs only on subscription; cookies are cleared only after the store write returns without
     * throwing.
     */
    public Completable saveAuthentication(final AuthUser authUser) {
        return Completable
                .fromRunnable(new Runnable() {
                    @Override
                    public void run() {
                        authStore.set(new REPUserState(REPAuthentication.fromSource(authUser)));
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        clearCookies();
                    }

                });
    }


    public Completable clearSession() {
        return Completable
                .fromRunnable(new Runnable() {
                    @Override
                    public void run() {
                        authStore.delete();
                        sessionCache.get().clearAll();
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() {
                        clearCookies();
                    }
                });
    }

    /**
     * Exchanges the stored access token for a transfer token and builds a transfer-session URL for
     * target from it. Any failure along the way, including being logged out, yields target itself,
     * so this Single never errors.
     */
    public Single<String> fetchAuthenticatedToken(final String target) {

        return accessToken()
                .flatMap(new Function<String, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(String token) {
                        return publishingRepository.fetchToken(token);
                    }
                })
                .map(new Function<String, String>() {

                    @Override
                    public String apply(String token) {

                        return AuthApiClient.buildTransferSessionUrl(token, target);
                    }
                })
                .onErrorReturnItem(target);
    }
}
