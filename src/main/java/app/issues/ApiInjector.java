/*
 * Static helpers that give a BillingManager, through its setters, a publishing API client and a
 * UUID provider.
 */
package app.issues;

import app.di.UuidProvider;

import pinch.telegraafreader.network.REPDigitalPublishingApi;

public final class ApiInjector {

    public static void injectApi(BillingManager consumer, REPDigitalPublishingApi api) {
        consumer.setApi(api);
    }

    public static void injectUuid(BillingManager consumer, UuidProvider uuidProvider) {
        consumer.setUuid(uuidProvider);
    }
}
