/*
 * Static helpers that assign a PublishingRepository's package-visible injected fields directly,
 * one per call: the publishing API, the EditionPreferences held as tokenMapper, and the
 * AuthService used for token calls.
 */
package app.issues;

import login.AuthService;

import pinch.telegraafreader.network.REPDigitalPublishingApi;

public final class PublishingRepositoryInjector {

    public static void injectPublishingApi(PublishingRepository receiver, REPDigitalPublishingApi publishingApi){
        receiver.publishingApi = publishingApi;
    }

    public static void injectTokenMapper(PublishingRepository receiver, EditionPreferences tokenMapper){
        receiver.tokenMapper = tokenMapper;
    }

    public static void injectAuthClient(PublishingRepository receiver, AuthService authClient) {

        receiver.authClient = authClient;
    }
}
