/*
 * Callback receiving the url string passed to Notifier's notifyUrlRequested.
 */
package app.notifier;

public interface UrlRequestedListener {
	void onUrlRequested(String cciUrl);
}
