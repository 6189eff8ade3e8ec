/*
 * Runs WebViewFragment inside GoodieBarActivity under Robolectric and reads the URL its WebView
 * was asked to load from the shadow. Without arguments the activity shows its default subscription
 * page. With url and isRedirect arguments, the fragment loads the URL as given when no session is
 * stored. When a session is stored, it loads a session-transfer URL carrying a ticket. Before each
 * test the RxJava IO scheduler is swapped for the trampoline, and it is reset afterwards, so that
 * work runs on the calling thread.
 */
package app.webview

import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import com.twipemobile.hdc_nhd.R
import io.reactivex.plugins.RxJavaPlugins
import nl.lantabex.nativelogin.nativelogin.SignInServerStub
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pinch.telegraafreader.ui.goodiebarwebview.GoodieBarActivity

/**
 * The subscription web page and the redirect mode of
 * WebViewFragment/WebViewModel, which passes a signed-in session through a session-transfer URL.
 */
@RunWith(RobolectricTestRunner::class)
class WebPageTest {

    /**
     * Only the URL string is compared; the shadow WebView does not fetch it.
     */
    private val page = "http://127.0.0.1/abonnement/"

    @Before
    fun runRxInline() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun resetRx() {
        RxJavaPlugins.reset()
    }

    /**
     * With null arguments the activity keeps its own content. Otherwise the fragment is committed
     * with commitNow, so its view exists before the looper runs. The WebView must then be found by
     * id on the activity.
     */
    private fun shownWebView(arguments: Bundle?): WebView {
        val activity = Robolectric.buildActivity(GoodieBarActivity::class.java).setup().get()
        if (arguments != null) {
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.container, WebViewFragment().apply { this.arguments = arguments })
                .commitNow()
        }
        shadowOf(Looper.getMainLooper()).idle()
        return activity.findViewById(R.id.webview)!!
    }

    // The fragment's argument keys; newInstance sets only the URL.
    private fun redirectArguments() = Bundle().apply { putString("url", page); putBoolean("isRedirect", true) }

    @Test
    fun theSubscriptionPageLoadsItsUrlAndKeepsLinksInside() {
        val webView = shownWebView(null)
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("/abonnement/krant/krant-abonnement/"))

        // Returning true means the client handled the link itself by loading it in the same
        // WebView, which is why it becomes the last loaded URL.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "$page/stap-2"))
        assertEquals("$page/stap-2", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun redirectModeWithoutASignedInUserLoadsThePageAsGiven() {
        val webView = shownWebView(redirectArguments())
        assertEquals(page, shadowOf(webView).lastLoadedUrl)
    }

    // A user signed in on the sign-in stand-in: its session token.
    private fun signInToken(): String {
        // Signs in against the server whose base URL is in the signin.url system property, then
        // pulls the token out of the JSON reply with a regex; a reply without a token fails at the
        // !!.
        val body = OkHttpClient().newCall(Request.Builder().header("X-Auth-Token", "app-token")
            .url(System.getProperty("signin.url") + "api/v1/user/authenticate/")
            .post(FormBody.Builder().add("email", "lezer@example.org").add("password", "Passw0rdX").build()).build())
            .execute().body()!!.string()
        return Regex("\"token\": \"([^\"]+)\"").find(body)!!.groupValues[1]
    }

    @Test
    fun redirectModeWithASignedInUserLoadsTheSessionTransferUrl() = SignInServerStub("lezer@example.org:Passw0rdX").use {
        // A stored session (SessionManager's "user-data" preferences); the sign-in stand-in answers
        // the token exchange with a ticket.
        RuntimeEnvironment.getApplication().getSharedPreferences("user-data", 0).edit()
            .putString("user-data-key", """{"scopes":["nhd"],"session":{"token":"${signInToken()}","version":"1","ttl":null},
                "user":{"id":1,"uid":"u-1","email":"lezer@example.org","displayname":null,"avatar_uri":null}}""")
            .commit()

        val webView = shownWebView(redirectArguments())
        // The ticket arrives asynchronously, so this polls up to 100 times, 20 ms apart, running
        // the main looper each time, and stops waiting once the loaded URL holds t3ticket.
        repeat(100) { if (shadowOf(webView).lastLoadedUrl?.contains("t3ticket") != true) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }

        val shown = shadowOf(webView).lastLoadedUrl
        assertTrue(shown, shown.contains("/transfer_session/?t3ticket="))
        // The original page is appended as redirect_url exactly as it was passed in the arguments.
        assertTrue(shown, shown.endsWith("&redirect_url=$page"))
    }
}
