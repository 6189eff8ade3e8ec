/*
 * Base ViewModel that collects RxJava subscriptions and clears them all in onCleared, and holds
 * one Navigator set by setNavigator, replacing any earlier one.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseViewModel : ViewModel() {

    private val disposables = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    protected fun addDisposable(disposable: Disposable?) {
        // Null disposables are ignored, so callers can pass a result that may be absent.
        if(disposable != null) {
            disposables.add(disposable)
        }
    }

    private var navigator: Navigator? = null

    open fun setNavigator(navigator: Navigator) {
        this.navigator = navigator
    }

    /**
     * Callers cast it to their navigator type; null until setNavigator runs.
     */
    protected val activeNavigator: Navigator?
        get() = navigator

}
