/*
 * View model for a dialog about a single issue. The constructor injects its dependencies, hands
 * issueState an initial Loading resource, and then starts three subscriptions through
 * addDisposable: the issue row read from Room by identifier, the purchases from PurchaseManager,
 * and the login status from UserManager. Each result lands in its own LiveData field for the
 * dialog to observe.
 */
package pinch.telegraafreader.ui.issues.auth_dialog

import android.arch.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

import javax.inject.Inject

import pinch.telegraafreader.core.REPApp
import pinch.telegraafreader.model.architecture.base.REPBaseViewModel
import pinch.telegraafreader.storage.room.REPRoomDatabase
import pinch.telegraafreader.storage.room.entities.IssueEntity

import shared.core.data.managers.PurchaseManager
import shared.core.data.managers.UserManager
import shared.core.model.state.resource.LoadingType
import shared.core.model.state.resource.Resource
import shared.core.util.RxSchedulers

/**
 * issueIdentifier is the key passed to issueDao().getIssue in loadState.
 */
internal class REPAuthDialogViewModel(private val issueIdentifier: String) : REPBaseViewModel() {

    @Inject lateinit var database: REPRoomDatabase
    @Inject lateinit var purchaseManager: PurchaseManager
    @Inject lateinit var userManager: UserManager

    val issueState = MutableLiveData<Resource<IssueEntity>>()
    val purchaseNames = MutableLiveData<String>()
    val loggedIn = MutableLiveData<Boolean>()

    init {
        // Injection must come before loadState, because the lateinit fields are read there and
        // would throw UninitializedPropertyAccessException if still unset.
        REPApp.appComponent.inject(this)

        issueState.b(Resource.Loading(LoadingType.Initial()))

        loadState()

    }

    private fun loadState() {
        addDisposable(RxSchedulers.applySchedulers(database.issueDao().getIssue(issueIdentifier))
            .a(Consumer {
                issueState.b(Resource.Success(it))
            }, Consumer {
                // The throwable's message may be null, so the Error resource can carry no text.
                issueState.b(Resource.Error(it.message))
            }))


        addDisposable(purchaseManager.observePurchases().subscribe(Consumer {
            purchaseNames.b(it)
        }))

        addDisposable(
            RxSchedulers.applySchedulers(userManager.isUserLoggedIn).b(Consumer {
                loggedIn.a(it)
            })
        )
    }
}
