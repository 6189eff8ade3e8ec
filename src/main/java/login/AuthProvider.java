/*
 * Two callbacks with no arguments, so onFailure carries no error detail.
 */
package login;

/**
 * Told when a sign-in screen's request succeeds or fails.
 */
public interface AuthProvider {

    void onSuccess();

    void onFailure();
}
