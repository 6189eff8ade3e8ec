/*
 * Builds REPMainActivity with a saved edition and checks the issue count held by the feed's
 * IssueListAdapter, against a StubPublishingServer shared by the class. feedOf saves the edition
 * by index before building the activity and returns the view of the main container's fragment.
 * settle polls up to 150 × 20 ms, about 3 s. The issue added during the first test stays on the
 * server for the rest of the class.
 */
package issues

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.issues.EditionPreferences
import app.issues2.IssueListAdapter
import com.twipemobile.hdc_nhd.R
import editions.EditionFactory
import feed.StubPublishingServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

/** The main screen's feed: the edition's issues from the publishing server stand-in, pull to refresh, an empty feed. */
@RunWith(RobolectricTestRunner::class)
class IssueFeedTest {

    companion object {
        private lateinit var server: StubPublishingServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = startFeedServer("feed")
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stopFeedServer()
    }

    @Before
    fun setUp() = forgetPicasso()

    private fun feedOf(edition: Int): View {
        EditionPreferences(RuntimeEnvironment.getApplication()).saveEdition(EditionFactory.editions[edition])
        val main = Robolectric.buildActivity(REPMainActivity::class.java).setup().get()
        return main.supportFragmentManager.findFragmentById(R.id.start_main_container)!!.requireView()
    }

    private fun settle(until: () -> Boolean) = repeat(150) {
        if (!until()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    /**
     * Counts issues over all groups rather than adapter rows.
     */
    private fun shownIssues(feed: View): Int =
        (feed.findViewById<RecyclerView>(R.id.issueRecyclerView).adapter as IssueListAdapter).issueGroups.sumOf { it.issues.size }

    @Test
    fun theFeedShowsTheEditionsIssuesAndAPullToRefreshShowsANewOne() {
        val feed = feedOf(0)
        settle { shownIssues(feed) == 2 }
        assertEquals(2, shownIssues(feed))

        server.addIssue("nhd", "20261216")
        // The refresh is triggered by calling the listener that the layout keeps in its private
        // mListener field, reached by reflection; this is the same call a swipe would make.
        val refresh = feed.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle { shownIssues(feed) == 3 }
        assertEquals(3, shownIssues(feed))
    }

    @Test
    fun anEmptyFeedShowsItsError() {
        // The stub serves issues only under nhd, so the second edition's feed is empty.
        val feed = feedOf(1)
        val error = feed.findViewById<TextView>(R.id.errorTextView)
        settle { error.isShown }
        assertTrue(error.isShown)
        assertTrue(error.text.isNotBlank())
        assertEquals(0, shownIssues(feed))
    }
}
