package pinch.telegraafreader

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import com.twipemobile.hdc_nhd.R
import editions.EditionFactory
import feed.StubPublishingServer
import java.nio.file.Files
import nl.lantabex.nativelogin.nativelogin.SignInServerStub
import org.junit.AfterClass
import org.junit.Assume.assumeTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import pinch.telegraafreader.ui.REPSplashActivity
import pinch.telegraafreader.ui.edition_chooser.REPChooseEditionActivity

/**
 * The start command (see README): starts the stand-in servers, runs the program from REPSplashActivity, from a
 * clean state, and follows each screen it opens. On the edition chooser it picks the first edition. Each screen is
 * reported by StartScreens. Skipped in the ordinary test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    companion object {
        private var servers: List<AutoCloseable> = emptyList()

        /**
         * Before the program starts: the publishing server stand-in on a folder with two issues in each edition's
         * feed, and the sign-in stand-in; the settings rep.base_url and signin.url point the program at them.
         */
        @BeforeClass @JvmStatic
        fun startServers() {
            if (System.getProperty("start.program") == null) return
            val publishing = StubPublishingServer(Files.createTempDirectory("publishing").toFile())
            EditionFactory.editions.forEach { edition ->
                listOf("20261214", "20261215").forEach { publishing.addIssue(edition.code, it) }
            }
            System.setProperty("rep.base_url", publishing.baseUrl)
            servers = listOf(publishing, SignInServerStub())
        }

        @AfterClass @JvmStatic
        fun stopServers() = servers.forEach { it.close() }
    }

    @Test
    fun run() {
        assumeTrue(System.getProperty("start.program") != null)
        var intent: Intent? = Intent(RuntimeEnvironment.getApplication(), REPSplashActivity::class.java)
        var step = 0
        while (intent != null) {
            step++
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            settle()
            if (activity.isFinishing) println("Step $step: ${type.name} (no screen; it finished at once)")
            else StartScreens.report(step, activity)
            intent = shadowOf(activity).nextStartedActivity
            if (intent == null && activity is REPChooseEditionActivity) {
                val edition = activity.findViewById<LinearLayout>(R.id.start_edition_list)!!.getChildAt(0) as Button
                println("  choosing: ${edition.text}")
                edition.performClick()
                intent = shadowOf(activity).nextStartedActivity
            }
        }
    }

    // Lets the screen's background loads (the feed) arrive and be shown.
    private fun settle() = repeat(30) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(100)
    }
}
