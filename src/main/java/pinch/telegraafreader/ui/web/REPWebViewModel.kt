/*
 * Works out the URL a web screen should load and publishes it through LiveData. Construction
 * injects dependencies and starts loading at once. A plain URL is emitted unchanged, and a
 * redirect is resolved by the user manager and delivered on the main thread.
 */
package pinch.telegraafreader.ui.web

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import common.core.data.user.UserManager
import common.core.rx.toMainThread
import io.reactivex.Single
import javax.inject.Inject
import pinch.telegraafreader.core.REPApp
import pinch.telegraafreader.model.architecture.base.REPBaseViewModel

class REPWebViewModel(private val targetUrl: String, private val isRedirect: Boolean) : REPBaseViewModel() {

    private val resultUrl: MutableLiveData<String> = MutableLiveData()
    fun getResultUrl(): LiveData<String> = resultUrl

    @Inject
    lateinit var userManager: UserManager

    init {
        REPApp.component.injectViewModel(this)
        loadUrl()
    }

    /**
     * Carries the URL and redirect flag into the view model provider. The unchecked cast assumes
     * callers ask for REPWebViewModel.
     */
    class WebViewModelFactory(private val url:String, private val isRedirect: Boolean) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
                REPWebViewModel(url, isRedirect) as T
    }

    private fun loadUrl() {
        // Redirects go through the user manager so the signed-in user is carried over
        val urlSignal = when (isRedirect) {
            // Single.just emits at once on the calling thread, so resultUrl is set before init
            // returns, and LiveData gives that value to observers that attach later.
            false -> Single.just(targetUrl)
            else -> userManager.transferUserTo(targetUrl).toMainThread()
        }

        // Setting value directly must happen on the main thread, which is why the redirect result
        // is moved there first.
        addDisposable(urlSignal.subscribe({ result ->
                        resultUrl.value = result
                }))
    }
}
