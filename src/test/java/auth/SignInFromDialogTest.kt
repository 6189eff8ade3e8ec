/*
 * Follows a locked issue's auth dialog through sign-in. The dialog's login button must start the
 * sign-in activity for a result, and a faked result carrying a user is fed back to the main
 * activity. SessionManager must then report the user as logged in with that token. A JDK
 * HttpServer, started once for the class, answers as the publishing API; its base URL goes in the
 * rep.base_url system property. Each request's user token header is recorded, so the test can see
 * that a pull to refresh sends the new token.
 */
package auth

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.issues.AuthStatus
import app.issues.SessionManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.AfterClass
import org.junit.BeforeClass
import nl.lantabex.nativelogin.nativelogin.MijnMediaSignInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import pinch.telegraafreader.forgetPicasso
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pinch.telegraafreader.ui.main.REPMainActivity
import com.twipemobile.hdc_nhd.R

/**
 * The auth dialog of a locked issue hands over to the sign-in screen; the user it returns is kept by SessionManager,
 * whose token then goes with the API calls. (The sign-in screen itself against the sign-in server stand-in is
 * covered by nl.lantabex.nativelogin.nativelogin.SignInScreensTest.)
 */
@RunWith(RobolectricTestRunner::class)
class SignInFromDialogTest {

    companion object {
        /** The X-USER-AUTH-TOKEN of each call to the publishing API (a plain server answering an empty feed). */
        private val userTokens = CopyOnWriteArrayList<String>()
        private lateinit var publishing: HttpServer

        @BeforeClass @JvmStatic
        fun startApi() {
            // Port 0 lets the system choose a free port, which is read back from the server's
            // address for the base URL.
            publishing = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            publishing.createContext("/") { call ->
                userTokens.add(call.requestHeaders.getFirst("X-User-Auth-Token") ?: "")
                // The content length of 2 matches the two bytes of the empty JSON array written
                // below.
                call.sendResponseHeaders(200, 2)
                call.responseBody.use { it.write("[]".toByteArray()) }
            }
            publishing.start()
            // Must be set before the app makes its API calls, so that they reach this server.
            System.setProperty("rep.base_url", "http://127.0.0.1:${publishing.address.port}/")
        }

        @AfterClass @JvmStatic
        fun stopApi() {
            publishing.stop(0)
            System.clearProperty("rep.base_url")
        }
    }

    @Before
    fun setUp() = forgetPicasso()

    @Test
    fun signingInFromTheDialogKeepsTheUsersToken() {
        val main = Robolectric.buildActivity(REPMainActivity::class.java).setup().get()
        // Opens the dialog for an UNAUTHORIZED issue. show commits asynchronously, so the looper
        // runs before the fragment is looked up by its tag.
        AuthDialogFragment.newInstance("nhd-20261215", "2026-12-15", AuthStatus.UNAUTHORIZED)
            .show(main.supportFragmentManager, AuthDialogFragment.TAG)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = main.supportFragmentManager.findFragmentByTag(AuthDialogFragment.TAG) as AuthDialogFragment

        dialog.requireView().findViewById<android.view.View>(R.id.directLoginButton).performClick()
        // The login button starts sign-in for a result; the recorded request is needed to answer
        // it.
        val signIn = shadowOf(main).nextStartedActivityForResult
        assertEquals(MijnMediaSignInActivity::class.java.name, signIn.intent.component!!.className)

        val user = """{"scopes":[],"session":{"token":"user-token-1","version":"1","ttl":"2026-12-16T10:00:00.000+0000"},
            "user":{"id":1,"uid":"user-1","email":"lezer@example.nl"}}"""
        // The result carries the user twice, once as a parsed AuthUser parcelable and once as the
        // raw JSON string.
        val result = Intent().putExtra("user_parcelable_returnvalue", api.AuthUser.fromJson(user.reader()))
            .putExtra("user_returnvalue", user)
        // Delivers RESULT_OK to the main activity as if the started sign-in activity had finished
        // with this intent.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, result)
        shadowOf(Looper.getMainLooper()).idle()

        val session: SessionManager = pinch.telegraafreader.core.REPApp.instance.userManager
        // Storing the session may finish off the main thread, so this waits up to about two
        // seconds (100 checks, 20 ms apart).
        repeat(100) { if (!session.isLoggedIn().blockingGet()) Thread.sleep(20) }
        assertTrue(session.isLoggedIn().blockingGet())
        assertEquals("user-token-1", session.accessToken().blockingGet())

        // The next feed call (pull to refresh) carries the user's token.
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Polls up to 100 times, running the looper each time, until the server has recorded the
        // user's token.
        repeat(100) { if (!userTokens.contains("user-token-1")) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        assertTrue(userTokens.toString(), userTokens.contains("user-token-1"))
    }
}
