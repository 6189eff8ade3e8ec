/*
 * Forwards sign-in and sign-out states from SessionManager to the attached navigator, which must
 * be a UserView. It also offers signing out and saving a signed-in user. The state subscription
 * starts in the constructor, and each subscription is handed to addDisposable.
 */
package app.bridge

import api.AuthUser
import app.issues.SessionManager
import app.user.REPUserState
import app.util.applySchedulers
import app.viewmodel.BaseViewModel
import javax.inject.Inject
import pinch.telegraafreader.core.REPApp

class UserPresenter : BaseViewModel() {

    @Inject
    lateinit var userManager: SessionManager

    var requestCode: Int? = null

    init {
        // Injection comes before observeUserState because userManager is lateinit.
        REPApp.daggerComponent.injectNavigator(this)
        observeUserState()
    }

    private fun notifyUserSignedIn(userState: REPUserState) {
        // A null navigator drops the event, while a non-null one that is not a UserView makes the
        // cast throw.
        val listener = activeNavigator as UserView?
        val authentication = userState.authentication
        // An authenticated state without authentication data notifies nothing.
        if (authentication != null && listener != null) {
            listener.onUserSignedIn(authentication.user)
        }
    }

    private fun notifyLoggedOut() {
        val listener = activeNavigator as UserView?
        if (listener != null) {
            listener.onSignedOut()
        }
    }

    private fun observeUserState() {

        val disp = userManager.authenticationState()
            .applySchedulers()
            .subscribe { userState -> handleUserState(userState) }

        addDisposable(disp)
    }

    private fun handleUserState(userState: REPUserState) {
        if (userState.isAuthenticated) {
            notifyUserSignedIn(userState)
        } else {
            notifyLoggedOut()
        }
    }

    fun signOut() {
        val disp = userManager.clearSession()
            .applySchedulers()
            .subscribe()
        addDisposable(disp)
    }

    fun saveAuthUser(user: AuthUser) {
        val disp = userManager.saveAuthentication(user)
            .applySchedulers()
            .subscribe()
        addDisposable(disp)
    }

}
