/*
 * Runs a purchase through the app's shared billing manager from a bare Robolectric activity and
 * records every download state that the manager's status subject emits. The purchase call comes
 * first. Five seconds of main-looper time then let the store callbacks run, and only after that
 * are the recorded states checked.
 */
package auth

import android.app.Activity
import android.os.Looper
import app.issues.BillingManager
import app.issues.DownloadState
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pinch.telegraafreader.core.REPApp
import java.util.concurrent.TimeUnit

/** "Buy" ends unpaid: the store never answers with a purchase, so no download starts. */
@RunWith(RobolectricTestRunner::class)
class UnpaidPurchaseTest {

    @Test
    fun buyingAnIssueEndsUnpaidWithoutADownload() {
        val app = RuntimeEnvironment.getApplication() as REPApp
        val billing: BillingManager = app.purchaseManager
        // The subscription has to exist before the purchase call so that the recorder sees every
        // state the call emits. A later subscription could miss them.
        val states = billing.purchaseStatusSubject.test()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        billing.purchaseIssue(activity, "2026-12-15")
        // Advances the paused main looper so that queued billing callbacks run. Without this, the
        // recorder might hold only the states emitted synchronously.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)

        // InProgress is the purchase error (here: no connection to the store); Failed would start the download.
        assertTrue(states.values().any { it is DownloadState.InProgress && !it.isPaused })
        assertFalse(states.values().any { it is DownloadState.Failed || it is DownloadState.Completed })
    }
}
