/*
 * Passes the session manager to the user presenter through its setter.
 */
package app.bridge;

import app.issues.SessionManager;

public final class StateBridgeKt {
    public static final void dispatchState(UserPresenter presenter, SessionManager sessionManager) {
        presenter.setUserManager(sessionManager);
    }
}
