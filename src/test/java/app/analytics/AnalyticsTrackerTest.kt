/*
 * Robolectric tests of screen tracking through the application's AnalyticsTracker. The first test
 * starts the main activity and reads the last view event recorded by the comScore library class.
 * The second calls the tracker directly and reads the last hit of a Google Analytics tracker. Each
 * test drains the main looper before reading, because the tracking work is posted there.
 */
package app.analytics

import android.os.Looper
import app.issues.EditionPreferences
import com.comscore.Analytics
import com.google.android.gms.analytics.GoogleAnalytics
import editions.EditionFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import pinch.telegraafreader.forgetPicasso
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pinch.telegraafreader.core.REPApp
import pinch.telegraafreader.ui.main.REPMainActivity

/**
 * Pending (needs REPApp's Dagger component): screens and logins are tracked through AnalyticsTracker,
 * seen through the comScore and Google Analytics stand-ins of stubs/java.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTrackerTest {

    @Before
    fun setUp() = forgetPicasso()

    @Test
    fun openingTheFeedTracksTheHomeScreen() {
        EditionPreferences(RuntimeEnvironment.getApplication()).saveEdition(EditionFactory.editions[0])
        Robolectric.buildActivity(REPMainActivity::class.java).setup()
        // Runs everything posted to the main looper, so the tracking calls made during start-up
        // have completed before the events are read.
        shadowOf(Looper.getMainLooper()).idle()

        // Only events holding the key are considered, and the last of them is taken, so earlier
        // view events without it do not affect the test.
        val home = Analytics.getViewEvents().last { it.containsKey("nb_28") }
        assertEquals("home", home["nb_28"])
        assertEquals("1", home["nmo_02"])
        assertEquals("n", home["nb_23"])
    }

    @Test
    fun aScreenNameGoesToGoogleAnalyticsWithTheLoginDimension() {
        // The tracker is taken from the running application instance, so it is the same one the
        // app uses.
        REPApp.instance.tracker.trackScreenName("/krant/14-12-2026")
        shadowOf(Looper.getMainLooper()).idle()

        val hit = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication())
            .newTracker("UA-00000000-0").sentHits.last()
        assertEquals("/krant/14-12-2026", hit["&cd"])
        assertEquals("false", hit["&cd1"])
        // The hit must not carry this key at all; checking its value would not show that it is
        // absent.
        assertTrue(!hit.containsKey("&cd16"))
    }
}
