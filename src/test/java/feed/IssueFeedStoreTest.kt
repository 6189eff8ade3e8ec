/*
 * Fetches edition feeds from a StubPublishingServer child process through a Retrofit
 * REPDigitalPublishingApi, writes them into an in-memory REPRoomDatabase and reads them back.
 * setUp starts the stub and builds the API. Only tests that need the database call openDatabase,
 * which skips the test when the generated Room class is absent. store replaces the whole issue
 * table with one fetched list tagged with an edition, and tearDown closes only what was created.
 */
package feed

import android.app.Application
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import app.di.DateAdapter
import app.json.SecondsTimestampAdapter
import com.squareup.moshi.Moshi
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pinch.telegraafreader.model.api.REPIssueInfo
import pinch.telegraafreader.model.api.Size
import pinch.telegraafreader.network.REPDigitalPublishingApi
import pinch.telegraafreader.network.SecondsTimestamp
import pinch.telegraafreader.storage.room.REPRoomDatabase
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The feed's data path below the view model: the edition feed from the publishing stub through
 * REPDigitalPublishingApi into REPRoomDatabase (IssueDaoImpl), read back as the feed shows it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IssueFeedStoreTest {

    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: StubPublishingServer
    private lateinit var api: REPDigitalPublishingApi
    private lateinit var database: REPRoomDatabase

    @Before
    fun setUp() {
        server = StubPublishingServer(folder.root)
        // The Moshi of CoreModule.provideMoshi and the Retrofit of ApiModule, pointed at the stub.
        val moshi = Moshi.Builder()
            .add(Date::class.java, DateAdapter())
            .add(Date::class.java, SecondsTimestamp::class.java, SecondsTimestampAdapter())
            .build()
        // Requests resolve against the stub's base URL; Moshi decodes the JSON, and the RxJava2
        // adapter gives reactive return types that the tests block on with blockingGet.
        api = Retrofit.Builder().baseUrl(server.baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(REPDigitalPublishingApi::class.java)
    }

    private fun openDatabase() {
        // REPRoomDatabase_Impl needs androidx.room:room-rxjava2 (RxRoom) on the class path.
        assumeTrue(javaClass.classLoader!!.getResource("pinch/telegraafreader/storage/room/REPRoomDatabase_Impl.class") != null)
        // An in-memory database starts empty for each test; main-thread queries are allowed
        // because the test calls the DAO and blockingFirst on its own thread.
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), REPRoomDatabase::class.java)
            .allowMainThreadQueries().build()
    }

    @After
    fun tearDown() {
        // Both checks are needed: the last two tests never open the database, and a failed
        // assumption also leaves it unset.
        if (::server.isInitialized) server.close()
        if (::database.isInitialized) database.close()
    }

    /** What IssueRepository.refreshIssues does with a fetched feed. */
    private fun store(issues: List<REPIssueInfo>, edition: String) {
        // Clearing first makes store a full replacement: after the second fetch the table holds
        // the three fetched rows, not 2 + 3 = 5.
        database.downloadDao().deleteAll()
        database.downloadDao().insertAll(issues.map {
            model.Issue(it.issueId, it.scopes, it.publication, it.organization, it.folder, it.issue, it.digest,
                it.visible, it.timestamp, it.order, it.headerImage, it.headlines, it.platformInfo, edition)
        })
    }

    @Test
    fun issuesOfTheEditionFeedAreStoredAndReadBackNewestFirst() {
        openDatabase()
        server.addIssue("nhd", "20261214")
        server.addIssue("nhd", "20261215", 60, 80)
        store(api.getIssues("cdn/public/nhd.json").blockingGet(), "nhd")

        val stored = database.downloadDao().getAllIssues().blockingFirst()
        // Rows come back newest first, so the issue added second leads.
        assertEquals(listOf("nhd-20261215", "nhd-20261214"), stored.map { it.issueId })
        // The feed's cover size matches the 60 by 80 png that addIssue wrote for that issue.
        assertEquals(Size(60, 80), stored[0].platformInfo.coverSize)
        // cciObjects is an absolute URL under the stub's base URL, pointing at the issue's
        // OPS/cciobjects.json.
        assertEquals(server.baseUrl + "issues/nhd/20261215/OPS/cciobjects.json", stored[0].platformInfo.cciObjects)
        assertEquals("nhd", stored[0].feedType)

        server.addIssue("nhd", "20261216")
        store(api.getIssues("cdn/public/nhd.json").blockingGet(), "nhd")
        assertEquals(3, database.downloadDao().getAllIssues().blockingFirst().size)
    }

    @Test
    fun anEditionWithoutIssuesGivesAnEmptyFeed() {
        server.addIssue("nhd", "20261214")
        // The stub holds issues only under nhd, so the other edition's feed is an empty list
        // rather than an error.
        assertEquals(emptyList<REPIssueInfo>(), api.getIssues("cdn/public/tel.json").blockingGet())
    }

    @Test
    fun theStubKeepsAReceiptForItsAccessDate() {
        // Before any receipt is posted the stub answers 404 for the access date, and after the
        // post it answers 200.
        assertEquals(404, api.hasReceipt("20261214").blockingGet().code())
        api.postReceipt(pinch.telegraafreader.model.api.REPReceipt("uuid", "com.example.paper", "sku", "token", "20261214"))
            .blockingGet()
        assertEquals(200, api.hasReceipt("20261214").blockingGet().code())
    }
}
