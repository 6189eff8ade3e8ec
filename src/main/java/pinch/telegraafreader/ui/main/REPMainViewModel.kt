/*
 * Watches the user manager's user-state stream from construction and handles each emission on the
 * main thread. A logged-in state passes its access token to the navigator as a MainView, and any
 * other state asks that view to show sign-in. signOut and saveAuthentication start user-manager
 * operations whose disposables are tracked with the state subscription.
 */
package pinch.telegraafreader.ui.main

import common.core.data.user.UserManager
import common.core.rx.toMainThread
import javax.inject.Inject
import nl.lantabex.nativelogin.nativelogin.model.AuthUser
import pinch.telegraafreader.core.REPApp
import pinch.telegraafreader.model.architecture.base.REPBaseViewModel
import pinch.telegraafreader.model.triplea.UserState

class REPMainViewModel : REPBaseViewModel() {
    @Inject
    lateinit var userManager: UserManager

    var selectedId: Int? = null

    init {
        // Injection must come before observeUserState, because reading the lateinit userManager
        // earlier would throw.
        REPApp.component.injectViewModel(this)
        observeUserState()
    }

    private fun observeUserState() {
        val userStates = userManager.observeUserState()
        addDisposable(userStates.toMainThread().subscribe({ userState ->
            when (userState.isLoggedIn) {
                true -> applyAuthentication(userState)
                else -> showSignInScreen()
            }
        }))
    }

    private fun showSignInScreen() {
        // With a null navigator the call is skipped; a navigator that is not a MainView fails the
        // cast.
        val view: MainView? = navigator as MainView?
        view?.showSignIn()
    }


    fun signOut() {
        addDisposable(userManager
                .signOut()
                .toMainThread()
                .subscribe())
    }

    private fun applyAuthentication(state: UserState) {
        val view: MainView? = navigator as MainView?
        state.authentication?.let {
            view?.showAuthentication(it.accessToken)
        }
    }

    fun saveAuthentication(authUser: AuthUser) {
        addDisposable(userManager.saveAuthentication(authUser).toMainThread().subscribe())
    }
}
