/*
 * Opens the library tab of REPMainActivity over three issues seeded as downloaded, then drives its
 * date filter and its selection delete and checks the row count and the error text. seedIssues
 * records each issue in Room, in the cache folder, in a LocalIssue and in the issue state manager.
 * rowsShown polls the adapter's count, and pickDate sets a day through the date picker dialog.
 * deleteSelected runs on the view model that ViewModelProvider returns for the fragment itself.
 */
package library.ui

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import db.IssueState
import app.issue.DownloadState
import app.issue.LocalIssue
import app.storage.CacheManager
import java.io.File
import com.twipemobile.hdc_nhd.R
import java.util.GregorianCalendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import pinch.telegraafreader.forgetPicasso
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pinch.telegraafreader.core.REPApp
import pinch.telegraafreader.ui.main.REPMainActivity
import pinch.telegraafreader.model.api.REPIssuePlatformInfo
import pinch.telegraafreader.storage.room.REPRoomDatabase

@RunWith(RobolectricTestRunner::class)
class LibraryFragmentTest {

    @Before
    fun setUp() = forgetPicasso()

    /**
     * Days of the seeded issues; each day also serves as the issue's order value.
     */
    private val days = listOf(10, 12, 14)

    /**
     * Runs after each test, so what TextSizeSettings.DEFAULT holds does not reach the next one.
     */
    @After
    fun clearFilter() = TextSizeSettings.DEFAULT.clear()

    /** Three downloaded issues, of 10, 12 and 14 December 2026, dated at midnight as the feed dates them. */
    private fun seedIssues(activity: AppCompatActivity) {
        val entities = days.map { day ->
            val cci = "issue-$day/OPS/cciobjects.json"
            // GregorianCalendar counts months from 0, so 11 is the twelfth month, and the time is
            // midnight of that day.
            model.Issue("issue-$day", listOf("nhd"), "NHD", "org", "folder", "Editie", "digest", true,
                    GregorianCalendar(2026, 11, day).time, day, null, emptyList(),
                    REPIssuePlatformInfo(cci, "cover.jpg", 0, null), "nhd")
        }
        // A second Room instance on the database name given here inserts the rows; main-thread
        // queries are allowed because the test thread runs it.
        Room.databaseBuilder(activity, REPRoomDatabase::class.java, "telegraaf-cci-db").allowMainThreadQueries().build()
                .downloadDao().insertAll(entities)
        // Each is on disk as a download leaves it: its folder in the cache with its index.
        entities.forEach {
            val cci = it.platformInfo.cciObjects
            // A cache folder holding an index file, a LocalIssue reset to DOWNLOADED and a
            // DOWNLOADED state at 100.0 together stand for a finished download.
            File(CacheManager.getInstance().getEntryFile(it.issueId + "/OPS").apply { mkdirs() }, "cciobjects.json").writeText("{}")
            LocalIssue(CacheManager.getInstance().resolvePath(it.issueId)).apply { setBasePath(it.issueId) }
                    .reset(DownloadState.DOWNLOADED, cci, 0, 0)
            REPApp.instance.issueStateManager.setIssueState(cci, IssueState(cci, DownloadState.DOWNLOADED, it.issueId, 100.0))
        }
    }

    private fun rowsShown(fragment: LibraryFragment, expected: Int): Int {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.issueRecyclerView)!!
        // Polls up to 100 × 20 ms and returns expected as soon as the adapter reaches it;
        // otherwise it returns the actual count, so the assertion shows the real number.
        repeat(100) {
            if (list.adapter?.itemCount == expected) return expected
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return list.adapter?.itemCount ?: 0
    }

    private fun pickDate(fragment: LibraryFragment, button: Int, day: Int) {
        fragment.requireView().findViewById<Button>(button)!!.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Month 11 again; the positive button applies the date.
        picker.updateDate(2026, 11, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theLibraryListsTheDownloadedIssuesFiltersThemByDateAndDeletesTheSelectedOne() {
        val activity = Robolectric.buildActivity(REPMainActivity::class.java).setup().get()
        seedIssues(activity)
        activity.findViewById<View>(R.id.start_nav_library)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.start_main_container) as LibraryFragment
        assertEquals(3, rowsShown(fragment, 3))

        // Both chosen days are in the range, and a range of one day is accepted.
        pickDate(fragment, R.id.startDateText, 12)
        // A start of day 12 keeps the issues of days 12 and 14, and an end of day 12 then leaves
        // only day 12, so both ends are inclusive.
        assertEquals(2, rowsShown(fragment, 2))
        pickDate(fragment, R.id.endDateText, 12)
        assertEquals(1, rowsShown(fragment, 1))
        fragment.requireView().findViewById<View>(R.id.clearFilterButton)!!.performClick()
        assertEquals(3, rowsShown(fragment, 3))

        // A long press on a cover starts the selection; the delete action removes the selection.
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.issueRecyclerView)!!
        list.getChildAt(0).findViewById<View>(R.id.previewImage)!!.performLongClick()
        ViewModelProvider(fragment).get(IssueListViewModel::class.java).deleteSelected()
        assertEquals(2, rowsShown(fragment, 2))
        // The delete also reaches the issue manager, which is left holding two issues.
        assertEquals(2, REPApp.instance.issueStateManager.issueManager.all.size)

        // With every issue deleted, a date filter finds none of them.
        ViewModelProvider(fragment).get(IssueListViewModel::class.java).apply { selectAll(); deleteSelected() }
        val error = fragment.requireView().findViewById<TextView>(R.id.errorTextView)!!
        // Waits for the empty-library message before filtering, so the no-match text checked below
        // comes from the filter.
        repeat(100) { if (error.text != "U heeft nog geen edities gedownload") { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        pickDate(fragment, R.id.startDateText, 10)
        assertEquals("Geen kranten gevonden binnen de geselecteerde datums", error.text.toString())
        // The list is hidden when the filter matches nothing.
        assertEquals(View.GONE, list.visibility)
    }
}
