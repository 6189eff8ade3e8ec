package app.issues

import android.annotation.SuppressLint
import app.model.Issue
import app.util.applySchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import pinch.telegraafreader.core.REPApp
import pinch.telegraafreader.model.triplea.REPAuthentication
import pinch.telegraafreader.network.REPDigitalPublishingApi

class IssueAuthorizer {

    @Inject
    lateinit var userManager: SessionManager
    @Inject
    lateinit var api: REPDigitalPublishingApi

    private var disposable: Disposable? = null
    private var authorizationStatus by AuthStatusProperty(
        AuthStatus.DEFAULT,
        authorizer = this
    )

    val statusSubject: PublishSubject<AuthStatus> = PublishSubject.create()

    init {
        REPApp.daggerComponent.injectSettings(this)
    }

    private fun checkAccess(issue: Issue) {
        val state = userManager.authenticationState().blockingFirst()
        if (state.authentication?.hasMatchingScope(issue) == true) {
            authorizationStatus = AuthStatus.AUTHORIZED
        } else {
            disposable = userManager.hasReceipt(issue.issue)
                .applySchedulers()
                .subscribe(this::onHasAccess)
        }
    }

    private fun onHasAccess(hasAccess: Boolean) {
        if (hasAccess) {
            statusSubject.onNext(AuthStatus.AUTHORIZED)
        } else {
            statusSubject.onNext(AuthStatus.UNAUTHORIZED)
        }
    }

    private fun recheckAccess(
        issue: Issue,
        authentication: REPAuthentication?,
        error: Throwable?
    ) {
        checkAccess(issue)
    }

    fun disposeCheck() = disposable?.dispose()

    @SuppressLint("CheckResult")
    fun requestAccess(issue: Issue) {
        disposeCheck()

        // Refresh the authentication, then check access to the issue.
        userManager.refreshAuthentication()
            .subscribe { authentication, err -> recheckAccess(issue, authentication, err) }
    }

}
