/*
 * Decides which URL the web screen loads and publishes it through LiveData. The URL is either the
 * one given or one obtained from SessionManager.
 */
package app.webview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.issues.SessionManager
import app.util.applySchedulers
import app.viewmodel.BaseViewModel
import io.reactivex.Single
import javax.inject.Inject
import pinch.telegraafreader.core.REPApp

class WebViewModel(private val url: String, private val redirect: Boolean) : BaseViewModel() {

    @Inject
    lateinit var userManager: SessionManager

    private val urlData: MutableLiveData<String> = MutableLiveData()
    val pageUrl: LiveData<String>
        get() = urlData

    init {
        // Injection must finish before load runs, because load reads userManager when redirect is
        // set.
        REPApp.daggerComponent.injectWebViewModel(this)
        load()
    }

    private fun load() {
        // Without redirect the URL is published as given, and with redirect the URL emitted by
        // fetchAuthenticatedToken (the session-transfer URL) is published.
        val observable = if (!redirect) Single.just(url) else applySchedulers(userManager.fetchAuthenticatedToken(url))
        // If getting the authenticated URL fails, the original URL is published instead, so a page
        // still loads.
        addDisposable(observable.subscribe(::publishUrl, { publishUrl(url) }))
    }

    class ViewModelFactory(private val url: String, private val redirect: Boolean) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds a WebViewModel from the stored arguments.
            return WebViewModel(url, redirect) as T
        }
    }

    private fun publishUrl(url: String) {
        urlData.value = url
    }

}
