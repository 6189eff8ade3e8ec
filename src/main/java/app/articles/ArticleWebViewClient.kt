/*
 * Handles an article page in a WebView: each finished load strips the fullscreen button, shows or
 * hides ads from settings, and enables page-view logging.
 */
package app.articles

import android.webkit.WebView
import android.webkit.WebViewClient
import app.images.PageViewTracker
import app.issue.IssueModel
import app.settings.SettingsHolder

open class ArticleWebViewClient(private val mIssue: IssueModel, private val pageIndex: Int) : WebViewClient() {
    private var pageLoaded = false

    fun onPageReady() {
        if (pageLoaded) logPageView()
    }

    private fun logPageView() {
        val article = mIssue.currentArticle
        // Logs only when the current article sits on this client's page; the track id is
        // ArticleView, a space, then the article path.
        if (article != null && article.pageNumber == pageIndex) {
            val trackId = String.format("%s %s", "ArticleView", mIssue.buildArticlePath(article))
            PageViewTracker.INSTANCE.trackScreen(trackId)
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        view.loadUrl("javascript:var div = document.getElementById('FullscreenBtn');if (div) { div.parentNode.removeChild(div);}")

        val adsEnabled = SettingsHolder.INSTANCE.getSettings()!!.isAdBannerEnabled
        if(adsEnabled) {
            view.evaluateJavascript("javascript:displayAds()", null)
        } else {
            view.evaluateJavascript("javascript:destroyAds()", null)
        }

        // Until a load has finished, onPageReady does nothing.
        pageLoaded = true
    }
}
