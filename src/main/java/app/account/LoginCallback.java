/*
 * Receives a login outcome flag and a JSON message after a login.
 */
package app.account;

import org.json.JSONObject;

public interface LoginCallback {
    void onResult(final boolean succeeded, final JSONObject msg);

}
