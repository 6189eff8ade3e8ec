package app.bridge

import app.viewmodel.BaseView
import pinch.telegraafreader.model.triplea.REPUser

/**
 * Callbacks UserPresenter invokes when the authentication state changes.
 */
interface UserView: BaseView {

    fun onUserSignedIn(user: REPUser)

    fun onSignedOut()

}
