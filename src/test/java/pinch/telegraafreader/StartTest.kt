package pinch.telegraafreader

import android.widget.LinearLayout
import app.issues.EditionPreferences
import com.twipemobile.hdc_nhd.R
import editions.EditionFactory
import issues.IssuesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pinch.telegraafreader.core.REPApp
import pinch.telegraafreader.ui.REPSplashActivity
import pinch.telegraafreader.ui.edition_chooser.REPChooseEditionActivity
import pinch.telegraafreader.ui.main.REPMainActivity

/**
 * The program starts: REPApp, the splash, the edition chooser or the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() = forgetPicasso()

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun withSeveralEditionsAndNoneSavedTheSplashOpensTheChooserWhereAChoiceIsSavedAndOpensTheMainScreen() {
        assertTrue(app is REPApp)
        val splash = Robolectric.buildActivity(REPSplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(REPChooseEditionActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val chooser = Robolectric.buildActivity(REPChooseEditionActivity::class.java, next).setup().get()
        chooser.findViewById<LinearLayout>(R.id.start_edition_list)!!.getChildAt(1).performClick()
        assertEquals("nhd_regio", EditionPreferences(app).getSavedEdition().key)
        assertEquals(REPMainActivity::class.java.name, shadowOf(chooser).nextStartedActivity.component!!.className)
    }

    @Test
    fun withAnEditionSavedTheSplashOpensTheMainScreenWithTheFeed() {
        EditionPreferences(app).saveEdition(EditionFactory.editions[0])
        val splash = Robolectric.buildActivity(REPSplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(REPMainActivity::class.java.name, next.component!!.className)

        val main = Robolectric.buildActivity(REPMainActivity::class.java, next).setup().get()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.start_main_container) is IssuesFragment)
    }
}
