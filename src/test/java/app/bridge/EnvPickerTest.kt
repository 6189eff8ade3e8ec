/*
 * Robolectric tests of EnvSelector. A long press on the view it is attached to opens a list
 * dialog, and picking an entry saves the environment and empties the Issues table. baseUrl follows
 * the saved environment unless the rep.base_url system property is set.
 */
package app.bridge

import android.content.Context
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.room.Room
import model.Issue
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import pinch.telegraafreader.model.api.REPIssuePlatformInfo
import pinch.telegraafreader.storage.room.REPRoomDatabase
import pinch.telegraafreader.ui.main.Environment2

@RunWith(RobolectricTestRunner::class)
class EnvPickerTest {

    @Test
    fun aLongPressOpensThePickerWhoseChoiceIsSavedAndEmptiesTheIssueTable() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The database is built under the app database's name, so the selector's clearing acts on
        // the row inserted here.
        val database = Room.databaseBuilder(activity, REPRoomDatabase::class.java, "telegraaf-cci-db").allowMainThreadQueries().build()
        // One row is inserted so that the later count of zero shows rows were actually removed.
        database.downloadDao().insertAll(listOf(Issue("a", listOf("nhd"), "NHD", "org", "folder", "Editie", "digest",
                true, Date(), 1, null, emptyList(), REPIssuePlatformInfo("a/OPS/cciobjects.json", "cover.jpg", 0, null), "nhd")))
        val switch = FrameLayout(activity)
        EnvSelector(activity.applicationContext).attach(activity, switch)

        switch.performLongClick()
        // Runs pending fragment transactions, so the dialog exists before it is read.
        activity.supportFragmentManager.executePendingTransactions()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The options follow Environment2's order; 0 is ACCEPTANCE.
        dialog.listView.performItemClick(dialog.listView, Environment2.ACCEPTANCE.ordinal, 0)

        // The choice is saved on Schedulers.io(); the restart that follows on the main thread is
        // never run here, because it ends the process.
        val prefs = activity.getSharedPreferences("pinch.telegraafreader:env", Context.MODE_PRIVATE)
        // Waits up to 100 times 20 ms, two seconds in all, for the background write. The assert
        // then runs whether or not the value arrived.
        repeat(100) { if (prefs.getString("env_property", null) == null) Thread.sleep(20) }
        // A new selector reads the saved choice back rather than reusing the one that wrote it.
        assertEquals(Environment2.ACCEPTANCE, EnvSelector(activity).envType)
        assertTrue(database.query("SELECT * FROM Issues", null).use { it.count == 0 })
    }

    @Test
    fun theBaseUrlFollowsTheSavedEnvironmentUnlessASettingPointsElsewhere() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Cleared first, so a property left by another test cannot decide the first assert.
        System.clearProperty("rep.base_url")
        EnvSelector(activity).setEnvType(Environment2.ACCEPTANCE_INTERNAL)
        assertEquals(Environment2.ACCEPTANCE_INTERNAL.baseUrl, EnvSelector.baseUrl(activity))

        // A set property takes precedence over the saved ACCEPTANCE_INTERNAL environment.
        System.setProperty("rep.base_url", "http://127.0.0.1:8080/")
        try {
            assertEquals("http://127.0.0.1:8080/", EnvSelector.baseUrl(activity))
        } finally {
            // Cleared again even when the assert fails, so later tests see only the saved
            // environment.
            System.clearProperty("rep.base_url")
        }
    }
}
