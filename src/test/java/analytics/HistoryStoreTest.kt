/*
 * Robolectric tests of the analytics history. Two page-view events recorded through the
 * HistoryStore singleton are read back from history.json in the cache, under "elements" and in
 * recording order. An article event turned into JSON by its converter is checked field by field.
 * The store is reset by reflection before recording, so the file belongs to this test's cache
 * folder.
 */
package analytics

import android.app.Application
import android.os.Environment
import app.storage.CacheManager
import app.util.AppInfoFactory
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HistoryStoreTest {

    /**
     * Both tests share this session; its first value comes back as PublicationName and its sixth
     * as PublicationId in the asserts below.
     */
    private fun session() = AnalyticsSession("NHD", "Editie 14-12", "zone", "ochtend", "2026-12-14",
        "nhd-20261214", "nhd/20261214", "nhd/20261214")

    /**
     * The page number doubles as the page name and, prefixed with "p", as the page id, so page "2"
     * is expected back with PageId "p2".
     */
    private fun pageRead(page: String): PageEvent {
        val context = RuntimeEnvironment.getApplication()
        return PageEvent(CCIEventContext.CCIEventContextEmbedKitPageView, CCIEventAction.CCIEventActionEmbedKitPagesPageView,
            page, -1f, AppInfoFactory.create(context), session(), PageInfo("Voorpagina", "", "p$page", page, ""))
    }

    @Test
    fun readingTwoPagesWritesBothEventsToHistoryJson() {
        // Storage is reported as mounted before the cache is initialized, the same order
        // SampleIssue.start keeps.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        CacheManager.getInstance().initialize(RuntimeEnvironment.getApplication())
        // The store keeps the file of the test that made it first: a new one for this test's folder.
        HistoryStore::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

        // Both events go through the same store instance, so the second lands after the first and
        // is read at index 1.
        HistoryStore.getInstance().record(pageRead("1"), PageJsonConverter())
        HistoryStore.getInstance().record(pageRead("2"), PageJsonConverter())

        // The history is read straight from the cache file rather than from the store, so the test
        // checks what was written to disk.
        val file = CacheManager.getInstance().getEntryFile("history.json")
        val elements = JSONObject(file.readText()).getJSONArray("elements")
        assertEquals(2, elements.length())
        val second = elements.getJSONObject(1)
        assertEquals("2", second.getString("Page"))
        assertEquals("p2", second.getString("PageId"))
        assertEquals("CCIEventContextEmbedKitPageView", second.getString("EventType"))
        assertEquals("CCIEventActionEmbedKitPagesPageView", second.getString("EventAction"))
        assertEquals("portrait", second.getString("Orientation"))
        assertEquals("nhd-20261214", second.getString("PublicationId"))
    }

    @Test
    fun anArticleEventIsWrittenWithItsArticleAndAction() {
        val event = ArticleEvent(CCIEventContext.CCIEventContextEmbedKitArticleView,
            CCIEventAction.CCIEventActionEmbedKitArticleShareButtonClick, "Kop", -1f,
            AppInfoFactory.create(RuntimeEnvironment.getApplication()), session(), PageInfo("", "", "", "", ""),
            "Kop", "a-7", "http://127.0.0.1/a-7", "Binnenland", "Door een verslaggever", "12")

        // The converter is called directly here; nothing is written to the history file.
        val json = ArticleJsonConverter().toJson(event)

        assertEquals("a-7", json.getString("ArticleId"))
        assertEquals("Kop", json.getString("Headline"))
        assertEquals("Door een verslaggever", json.getString("Byline"))
        // TimeSpent is the constructor's last argument, "12", passed through unchanged.
        assertEquals("12", json.getString("TimeSpent"))
        assertEquals("CCIEventActionEmbedKitArticleShareButtonClick", json.getString("EventAction"))
        assertEquals("NHD", json.getString("PublicationName"))
    }
}
