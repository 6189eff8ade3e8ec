/*
 * Holds the current authentication, where null means signed out; EMPTY is that signed-out state.
 */
package app.user

import pinch.telegraafreader.model.triplea.REPAuthentication

data class REPUserState(
    val authentication: REPAuthentication?
) {

    val isAuthenticated = authentication != null

    companion object {

        @JvmField
        val EMPTY = REPUserState(authentication = null)
    }
}
