package pinch.telegraafreader.ui.delete

import app.di.DateAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

class DownloadRegistrationJsonTest {

    // The Moshi of CoreModule.provideMoshi, as AutoDeleteManager uses it for the "auto-delete" preferences.
    private val moshi = Moshi.Builder().add(Date::class.java, DateAdapter()).build()
    private val listAdapter = moshi.adapter<List<REPDownloadRegistration>>(
            Types.newParameterizedType(List::class.java, REPDownloadRegistration::class.java))

    @Test
    fun storedRegistrationsReadBackWithTheirDownloadDates() {
        val registrations = listOf(REPDownloadRegistration("a/OPS/cciobjects.json", Date(1765670400000L)))

        val json = listAdapter.toJson(registrations)

        assertEquals("""[{"issue_id":"a/OPS/cciobjects.json","download_date":1765670400000}]""", json)
        assertEquals(registrations, listAdapter.fromJson(json))
    }

    @Test(expected = JsonDataException::class)
    fun aRegistrationWithoutItsDateIsRefused() {
        listAdapter.fromJson("""[{"issue_id":"a/OPS/cciobjects.json"}]""")
    }
}
