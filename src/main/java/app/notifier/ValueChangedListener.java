/*
 * Callback receiving the base path and key passed to Notifier's notifyValueChanged.
 */
package app.notifier;

public interface ValueChangedListener {
	void onValueChanged(String base, String key);
}
