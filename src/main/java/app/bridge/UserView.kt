/*
 * Callbacks UserPresenter sends its navigator as sign-in state changes.
 */
package app.bridge

import app.viewmodel.Navigator
import pinch.telegraafreader.model.triplea.REPUser

interface UserView: Navigator {

    fun onUserSignedIn(user: REPUser)

    fun onSignedOut()

}
