/*
 * Drives the main screen against one StubPublishingServer shared by the class. Each test saves the
 * first edition, builds REPMainActivity, waits until the issue shows in the feed's adapter,
 * optionally signs in, then calls onIssueClicked and polls until the issue's publication is
 * DOWNLOADED or FAILED. startServer gives three issues one page and one image each, but one lacks
 * its image and one lacks a receipt. The server and its rep.base_url property are removed after
 * the last test.
 */
package issues

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.issue.DownloadState
import com.valtalia.enews.reader.ReaderActivity_
import app.issues.EditionPreferences
import app.issues2.IssueListAdapter
import com.twipemobile.hdc_nhd.R
import db.Issue
import editions.EditionFactory
import feed.StubPublishingServer
import java.io.File
import org.junit.AfterClass
import auth.AuthDialogFragment
import login.Ids
import nl.lantabex.nativelogin.nativelogin.MijnMediaSignInActivity
import nl.lantabex.nativelogin.nativelogin.SignInServerStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.robolectric.fakes.RoboMenuItem
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pinch.telegraafreader.forgetPicasso
import pinch.telegraafreader.ui.main.REPMainActivity

/**
 * A tap on an issue of the feed that the user may read downloads it, and a second tap opens it in the reader; a file
 * missing on the server fails the download; a subscriber's tap downloads an issue without a receipt.
 */
@RunWith(RobolectricTestRunner::class)
class IssueDownloadFromFeedTest {

    companion object {
        private lateinit var server: StubPublishingServer

        /**
         * One page with one image; the issue of 14 December lacks its image on the server. Those of 14 and 15 December
         * have a receipt, that of 13 December none.
         */
        @BeforeClass @JvmStatic
        fun startServer() {
            // A third issue is added next to the two that startFeedServer creates, so the feed
            // holds three.
            server = startFeedServer("download").apply { addIssue("nhd", "20261213") }
            listOf("20261213", "20261214", "20261215").forEach { date ->
                val ops = File(server.folder, "nhd/$date/OPS")
                // Each issue's index names p1.html and img1.jpg, so the downloader requests both.
                File(ops, "cciobjects.json").writeText("""{"attributes":{"ProductNameCont":"NHD","ZoneCont":"","EditionCont":"",
                    "PubDateDate":"2026-12-14","PubDateCont":"$date","IsDigital":"1","Orientation":"portrait","pagetype":"html"},
                    "resources":{"p1.html":"10","img1.jpg":"20"},"children":[{"kind":"Page","id":"p1.html","portraitPage":"p1.html",
                    "landscapePage":"p1.html","attributes":{"PageNameCont":"1","PageId":"p1.html","Image":"img1.jpg"},
                    "resources":{"p1.html":"10","img1.jpg":"20"},"children":[]}]}""")
                File(ops, "p1.html").writeText("<html>page 1</html>")
                // The missing image makes that issue's download fail with a 404.
                if (date != "20261214") File(ops, "img1.jpg").writeText("jpeg")
                File(server.folder, "receipts").mkdirs()
                // The issue left without a receipt is the one the subscriber test downloads.
                if (date != "20261213") File(server.folder, "receipts/$date.json").writeText("{}")
            }
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stopFeedServer()
    }

    @Before
    fun setUp() = forgetPicasso()

    private lateinit var main: REPMainActivity
    private lateinit var feed: IssuesFragment

    /**
     * Up to 250 rounds of idling the main looper and sleeping 20 ms, about 5 s; once until()
     * holds, the remaining rounds do nothing.
     */
    private fun settle(until: () -> Boolean) = repeat(250) {
        if (!until()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    private fun tapAndWait(issueId: String, signedIn: String? = null): Issue {
        // Saved before the activity is built, so the feed loads that edition.
        EditionPreferences(RuntimeEnvironment.getApplication()).saveEdition(EditionFactory.editions[0])
        main = Robolectric.buildActivity(REPMainActivity::class.java).setup().get()
        feed = main.supportFragmentManager.findFragmentById(R.id.start_main_container) as IssuesFragment
        val adapter = feed.requireView().findViewById<RecyclerView>(R.id.issueRecyclerView).adapter as IssueListAdapter
        // Searches all groups by issueId and stays null until the feed has shown the issue.
        fun shown() = adapter.issueGroups.flatMap { it.issues }.firstOrNull { it.model.issueId == issueId }
        settle { shown() != null }
        if (signedIn != null) signIn(signedIn)

        // What the cover's click listener calls.
        feed.onIssueClicked(issueId)
        // A null publication or status counts as not finished yet.
        settle { shown()?.publication?.status.let { it == DownloadState.DOWNLOADED || it == DownloadState.FAILED } }
        // Throws if the issue never appeared in the feed.
        return shown()!!
    }

    @Test
    fun aTapDownloadsTheIssueIntoTheCache() {
        val issue = tapAndWait("nhd-20261215")
        assertEquals(DownloadState.DOWNLOADED, issue.publication!!.status)
        // The cache entry is named by the publication's url, the same value the reader receives
        // below as its issueId extra.
        val ops = app.storage.CacheManager.getInstance().getEntryFile(issue.publication!!.url + "/OPS")
        assertEquals("<html>page 1</html>", File(ops, "p1.html").readText())
        assertEquals("jpeg", File(ops, "img1.jpg").readText())

        // A second tap opens the downloaded issue in the reader.
        feed.onIssueClicked("nhd-20261215")
        shadowOf(Looper.getMainLooper()).idle()
        val reader = shadowOf(main).nextStartedActivity
        assertEquals(ReaderActivity_::class.java.name, reader.component!!.className)
        assertEquals(issue.publication!!.url, reader.getStringExtra("issueId"))
    }

    @Test
    fun aFileMissingOnTheServerFailsTheDownload() {
        assertEquals(DownloadState.FAILED, tapAndWait("nhd-20261214").publication!!.status)
    }

    /** Signs in on the sign-in screen that the main screen's menu opens; the screen hands the user back to it. */
    private fun signIn(email: String) {
        // The menu item starts the sign-in screen for a result; the request's intent builds that
        // activity, and its result is handed back to the main screen with receiveResult.
        main.onOptionsItemSelected(RoboMenuItem(R.id.start_sign_in))
        val request = shadowOf(main).nextStartedActivityForResult
        val signIn = Robolectric.buildActivity(MijnMediaSignInActivity::class.java, request.intent).setup().get()
        signIn.findViewById<EditText>(Ids.email_input).setText(email)
        signIn.findViewById<EditText>(Ids.password_input).setText("Passw0rdX")
        signIn.findViewById<View>(Ids.login_button).performClick()
        // Waits until the sign-in screen finishes itself after the login click.
        settle { signIn.isFinishing }
        shadowOf(main).receiveResult(request.intent, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
        // Then waits until the user manager reports the user as logged in.
        settle { pinch.telegraafreader.core.REPApp.instance.userManager.isLoggedIn().blockingGet() }
    }

    @Test
    fun aSubscribersTapDownloadsAnIssueWithoutReceiptWithoutTheAuthDialog() {
        // The sign-in stub is closed when use ends, whatever the assertions do.
        SignInServerStub("abonnee@example.nl:Passw0rdX:nhd").use {
            assertEquals(DownloadState.DOWNLOADED, tapAndWait("nhd-20261213", "abonnee@example.nl").publication!!.status)
            // No AuthDialogFragment is present after the download of the issue without a receipt.
            assertNull(main.supportFragmentManager.findFragmentByTag(AuthDialogFragment.TAG))
        }
    }
}
