package pinch.telegraafreader.model.api

import app.di.DateAdapter
import app.json.SecondsTimestampAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import pinch.telegraafreader.network.SecondsTimestamp
import java.util.Date

class IssueFeedJsonTest {

    // The Moshi that CoreModule.provideMoshi builds.
    private val moshi = Moshi.Builder()
            .add(Date::class.java, DateAdapter())
            .add(Date::class.java, SecondsTimestamp::class.java, SecondsTimestampAdapter())
            .build()

    private fun entry(extra: String) = """{"issue_id":"nhd-20261214","scopes":["nhd"],"Publication":"NHD",
        "Organization":"org","folder":"20261214","Issue":"Editie","digest":"abc","visible":true,"order":3,
        "android":{"cciobjects":"OPS/cciobjects.json","cover":"cover.jpg","size":1200,
        "coverSize":{"width":300,"height":400}},"headlines":["Een","Twee"]$extra}"""

    @Test
    fun readsAnIssueEntryWithItsEpochInSecondsAndPlainDatesInMilliseconds() {
        val issue = moshi.adapter(REPIssueInfo::class.java).fromJson(entry(""", "issue_epoch":1765670400"""))!!

        assertEquals(Date(1765670400000L), issue.timestamp)
        assertEquals(Size(300, 400), issue.platformInfo.coverSize)
        assertEquals(listOf("Een", "Twee"), issue.headlines)
        assertNull(issue.headerImage)
        assertEquals(Date(1500L), moshi.adapter(Date::class.java).fromJson("1500"))
    }

    @Test(expected = JsonDataException::class)
    fun refusesAnEntryWithoutItsEpoch() {
        moshi.adapter(REPIssueInfo::class.java).fromJson(entry(""))
    }
}
