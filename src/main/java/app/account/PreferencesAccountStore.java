/*
 * Keeps account entries as strings in SharedPreferences, loading by key and saving asynchronously
 * with apply.
 */
package app.account;

import android.content.SharedPreferences;

public class PreferencesAccountStore implements AccountStore {
    SharedPreferences prefs;

    public PreferencesAccountStore(
            SharedPreferences preferences) {
        this.prefs = preferences;
    }

    public PrefEntry load(final String key) {
        // A missing key yields an entry with null content, not an absent entry.
        String content = prefs.getString(key, null);
        return new PrefEntry(key, content);
    }


    public void save(final PrefEntry entry) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(entry.getKey(), entry.getValue());
            editor.apply();
        }
    }
}
