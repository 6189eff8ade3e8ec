/*
 * Callback contract with one hook for an ad opening and one for its closing.
 */
package app.ads;

public interface AdLifecycleListener {
    void onAdOpened();
    void onAdClosed();
}
