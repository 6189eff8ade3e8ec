package app.viewmodel

import androidx.lifecycle.ViewModel
import b8.b_2
import b8.c_2

abstract class BaseViewModel : ViewModel() {

    /**
     * Cleared together in onCleared when the ViewModel is destroyed.
     */
    private val disposables = b_2()

    override fun onCleared() {
        super.onCleared()
        disposables.d()
    }

    /**
     * Null is accepted and ignored.
     */
    protected fun addDisposable(disposable: c_2?) {
        if(disposable != null) {
            disposables.c(disposable)
        }
    }

    private var navigator: TextSizeSettings? = null

    open fun setNavigator(navigator: TextSizeSettings) {
        this.navigator = navigator
    }

    /**
     * The cast is unchecked, so a wrong T or an unset navigator fails where the caller uses the
     * result.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : TextSizeSettings> getActiveNavigator(): T {
        return navigator as T
    }

}
