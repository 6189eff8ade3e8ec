package pinch.telegraafreader.model.architecture.base

import android.arch.lifecycle.ViewModel
import i.a.c0.b
import i.a.c0.c

/**
 * Base class for all View Models
 *
 * @property navigator Navigator. Could be sub-classed to receive navigation events from [getNavigator]
 * @property disposables is a holder of disposable instances
 */
abstract class REPBaseViewModel : ViewModel() {
    /** Navigator. Could be sub-classed to receive navigation events from [getNavigator]*/
    private var navigator: Navigator? = null

    /** Disposable Holder. Released in [onCleared] */
    private val disposables = b()


    /**
     * Setter for Navigator.
     * @param navigator Navigator instance
     */
    open fun setNavigator(navigator: Navigator) {
        this.navigator = navigator
    }

    /**
     * Getter for Navigator. Fails when no navigator has been set.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : Navigator> getNavigator(): T {
        // The cast is unchecked, so the navigator set here is never checked against the T the
        // caller asks for.
        return navigator as T
    }

    /** Add disposable instance to inner holder [disposables]*/
    protected fun addDisposable(disposable: c?) {
        // Null is skipped, so a nullable field that may never have been assigned can be passed
        // straight through.
        if (disposable != null) {
            disposables.c(disposable)
        }
    }

    /** Releases the disposables held in [disposables] */
    override fun onCleared() {
        super.onCleared()
        disposables.a()
    }
}
