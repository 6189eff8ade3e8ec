/*
 * Static helpers that fill a SessionManager's package-visible injected fields directly, one field
 * per call. The IssueStateStore arrives wrapped in dagger.Lazy, so it is created only when
 * SessionManager first calls get(), which happens only in clearSession.
 */
package app.issues;

import app.di.UuidProvider;

import android.content.Context;

import com.squareup.moshi.Moshi;

public final class SessionInjector {

    public static void injectPublishingRepository(SessionManager user, PublishingRepository repository) {

        user.publishingRepository = repository;
    }

    public static void injectContext(SessionManager user, Context context) {

        user.context = context;
    }

    public static void injectSessionCache(SessionManager user, dagger.Lazy<IssueStateStore> sessionCacheLazy) {

        user.sessionCache = sessionCacheLazy;
    }

    public static void injectTokenStore(SessionManager user, UuidProvider tokenStore) {

        user.tokenStore = tokenStore;
    }

    public static void injectMoshiAdapterFactory(SessionManager user, Moshi moshiAdapterFactory) {

        user.moshiAdapterFactory = moshiAdapterFactory;
    }
}
