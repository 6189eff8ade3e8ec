package auth

import androidx.lifecycle.MutableLiveData

import util.applySchedulers
import app.viewmodel.BaseViewModel
import app.issues.BillingManager
import app.issues.SessionManager
import app.state.Progress
import app.state.Resource
import model.Issue

import pinch.telegraafreader.core.REPApp
import pinch.telegraafreader.storage.room.REPRoomDatabase

import javax.inject.Inject

class AuthViewModel(private val issueIdentifier: String) : BaseViewModel() {

    @Inject
    lateinit var database: REPRoomDatabase

    @Inject
    lateinit var purchaseManager: BillingManager

    @Inject
    lateinit var userManager: SessionManager

    val issueState = MutableLiveData<Resource<Issue>>()

    val priceLabel = MutableLiveData<String>()

    val loggedIn = MutableLiveData<Boolean>()

    init {
        // Injection must come first: subscribe() reads the lateinit fields below and would throw
        // if they were still unset.
        REPApp.daggerComponent.injectLoader(this)

        // Observers see a loading state until the first issue query result arrives.
        issueState.value = Resource.Loading(Progress.Indeterminate())
        subscribe()
    }

    private fun subscribe() {
        addDisposable(database.downloadDao().getIssueById(issueIdentifier)
                .applySchedulers()
                .subscribe(
                        { issueState.value = Resource.Success(it) },
                        { issueState.value = Resource.Error(it.message) }
                )
        )

        // Every price string from the billing manager is forwarded unchanged as the label.
        addDisposable(purchaseManager.issueDateSubject
                .subscribe { priceLabel.value = it }
        )

        val userLoggedIn = userManager.isLoggedIn()

        addDisposable(userLoggedIn
                .applySchedulers()
                .subscribe { it ->
                    loggedIn.postValue(it)
                }
        )
    }
}
