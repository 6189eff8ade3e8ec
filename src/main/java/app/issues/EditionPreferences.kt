/*
 * Persists the chosen edition's key in a private preferences file and rebuilds the Edition through
 * EditionFactory on every read. The code and JSON path helpers derive from that rebuilt edition.
 */
package app.issues

import android.content.Context
import android.content.SharedPreferences
import editions.Edition
import editions.EditionFactory

class EditionPreferences(context: Context) {

    private val preferences: SharedPreferences

    init {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    fun saveEdition(edition: Edition) {
        // apply updates the in-memory value at once and writes to disk asynchronously.
        preferences.edit().putString(PREF_KEY, edition.key).apply()
    }

    fun hasSavedEdition(): Boolean {
        return preferences.contains(PREF_KEY)
    }

    fun getSavedEdition(): Edition {
        // With nothing saved, a null key is passed to the factory; callers can check
        // hasSavedEdition first.
        return EditionFactory.fromKey(preferences.getString(PREF_KEY, null))
    }

    fun getEditionJsonPath(): String {
        // For an edition with code "x", this gives "cdn/public/x.json".
        return "cdn/public/${getSavedEdition().code}.json"
    }

    fun getEditionCode(): String {
        return getSavedEdition().code
    }

    companion object {
        private const val PREF_NAME = "EditionManager.Preferences"
        private const val PREF_KEY = "EditionManager.Preferences.PrefKey"
    }
}
