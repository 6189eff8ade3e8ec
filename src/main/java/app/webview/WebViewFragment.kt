/*
 * Shows a web page inside the app. It reads the URL and redirect flag from its arguments and sets
 * up the WebView. WebViewModel then chooses the URL, and every URL it publishes is loaded. A
 * progress bar follows loading, and the WebView is paused and resumed along with the fragment.
 */
package app.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.util.setVisible
import com.twipemobile.hdc_nhd.R

class WebViewFragment : Fragment() {

    private lateinit var viewModel: WebViewModel

    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These views exist only after onCreateView has inflated fragment_web_view.
        progressBar = view.findViewById<ProgressBar>(R.id.progressBar)!!
        webView = view.findViewById<WebView>(R.id.webview)!!

        val args = arguments ?: throw IllegalArgumentException("Missing arguments!")

        // Defaults to false when the key is absent, as it is in the bundle built by createArgs.
        val redirect = args.getBoolean(IS_REDIRECT_KEY, false)
        val url = args.getString(URL_KEY)

        // The clients must be set before observing, because the view model may already hold a URL,
        // and observe delivers it at once.
        setupWebView()

        val factory = WebViewModel.ViewModelFactory(url ?: "", redirect)
        // The view model survives configuration changes, so the factory's arguments matter only
        // when it is first created.
        viewModel = ViewModelProvider(this, factory).get(WebViewModel::class.java)
        viewModel.pageUrl.observe(viewLifecycleOwner, Observer { it?.let(::loadUrl) })
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    private fun setupWebView() {
        val webViewClient = object : WebViewClient() {
            // Loads every link in this same WebView and reports it as handled. A null view or URL
            // returns false, which leaves the link to the default handling.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.apply { loadUrl(url ?: return false); return true }
                return false
            }
        }

        val webChromeClient = object : WebChromeClient() {
            // Progress runs from 0 to 100: at 40 the bar shows 40, and at 100 it is hidden.
            override fun onProgressChanged(view: WebView?, progress: Int) {
                super.onProgressChanged(view, progress)
                progressBar.apply {
                    this.progress = progress
                    setVisible(progress < 100)
                }
            }
        }

        webView.apply {
            settings.javaScriptEnabled = true
            setWebViewClient(webViewClient)
            setWebChromeClient(webChromeClient)
        }
    }

    private fun loadUrl(url: String) = webView.loadUrl(url)

    companion object {
        private const val URL_KEY = "url"
        private const val IS_REDIRECT_KEY = "isRedirect"

        fun newInstance(url: String) = WebViewFragment().apply { arguments = createArgs(url) }

        private fun createArgs(url: String) = Bundle().apply { putString(URL_KEY, url) }
    }

}
