/*
 * Static helpers that give an IssueAuthorizer, through its setters, the publishing API client and
 * a SessionManager as user manager.
 */
package app.issues;

import pinch.telegraafreader.network.REPDigitalPublishingApi;

public final class ServiceInjector {

    public static void injectApi(IssueAuthorizer service, REPDigitalPublishingApi api){
        service.setApi(api);
    }

    public static void injectUserManager(IssueAuthorizer service, SessionManager userManager){
        service.setUserManager(userManager);
    }
}
