/*
 * Robolectric test of start-up auto-delete. Two downloads are stored in the Room database, and
 * their download registrations are stored in the auto-delete preferences with dates 10 days and 1
 * day back. After AutoDeleteManager.startAutoDelete, the test polls the stored registrations until
 * only the newer one remains.
 */
package app.issues

import android.content.Context
import android.os.Looper
import androidx.room.Room
import app.di.DateAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.Date
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pinch.telegraafreader.model.api.REPIssuePlatformInfo
import pinch.telegraafreader.storage.room.REPRoomDatabase
import pinch.telegraafreader.ui.delete.REPDownloadRegistration

@RunWith(RobolectricTestRunner::class)
class AutoDeleteAtStartTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * The registrations are written and read with DateAdapter, so their dates use the same JSON
     * form the app's own adapter reads.
     */
    private val moshi = Moshi.Builder().add(Date::class.java, DateAdapter()).build()
    private val registrations = moshi.adapter<List<REPDownloadRegistration>>(
            Types.newParameterizedType(List::class.java, REPDownloadRegistration::class.java))

    /**
     * The cci path is used both as the issue key and as the platform info path, matching the ids
     * in the registrations.
     */
    private fun issue(cci: String) = model.Issue(cci, listOf("nhd"), "NHD", "org", "folder", "Editie", "digest",
            true, Date(), 1, null, emptyList(), REPIssuePlatformInfo(cci, "cover.jpg", 0, null), "nhd")

    private fun daysAgo(days: Long) = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days))

    /**
     * A missing key reads as "[]", so the helper returns an empty list rather than failing.
     */
    private fun storedRegistrations(): List<String> = registrations.fromJson(
            context.getSharedPreferences("auto-delete", Context.MODE_PRIVATE).getString("auto-delete-issue-key", "[]")!!)!!
            .map { it.issueId }

    @Test
    fun aDownloadOlderThanTheChosenOptionIsRemovedWhenAutoDeleteStarts() {
        Room.databaseBuilder(context, REPRoomDatabase::class.java, "telegraaf-cci-db").allowMainThreadQueries().build()
                .downloadDao().insertAll(listOf(issue("old/OPS/cciobjects.json"), issue("new/OPS/cciobjects.json")))
        // With "Short" chosen, the test expects the 10-day-old download to be removed and the
        // 1-day-old one kept.
        context.getSharedPreferences("auto-delete", Context.MODE_PRIVATE).edit()
                .putString("auto-delete-data-key", "Short")
                .putString("auto-delete-issue-key", registrations.toJson(listOf(
                        REPDownloadRegistration("old/OPS/cciobjects.json", daysAgo(10)),
                        REPDownloadRegistration("new/OPS/cciobjects.json", daysAgo(1)))))
                .commit()

        // What REPApp.onCreate does at start.
        AutoDeleteManager(context).startAutoDelete()
        // Up to 100 rounds, each running the main looper and then sleeping 20 ms. return@repeat
        // ends only the current round, so once one registration is left the remaining rounds just
        // re-read it.
        repeat(100) {
            if (storedRegistrations().size == 1) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(listOf("new/OPS/cciobjects.json"), storedRegistrations())
    }
}
