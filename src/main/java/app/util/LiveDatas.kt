/*
 * Registers a LiveData observer after dropping any earlier registration of the same instance, with
 * a static form for Java.
 */
package app.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observes with this observer once: an earlier registration of the same observer is removed
 * first, so a view created again does not get every value twice.
 */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
    // LiveData rejects one observer under two owners, so removing it first lets a new view
    // lifecycle take it over.
    removeObserver(observer)
    observe(owner, observer)
}

@JvmName("observeLiveDataOnce")
fun <T> observeOnce(liveData: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>) =
    liveData.observeOnce(owner, observer)
