/*
 * Robolectric tests for the issue's article list screen and article page screen, run against a
 * sample issue that setUp opens fresh for each test. Most tests reach the page screen through
 * open(), which lets ReaderNavigator build the launch intent and then starts the activity from
 * that intent. Menu actions go through click(), which runs the options-menu path and then drains
 * the main looper. tearDown clears the read-aloud player and the sample issue's history store
 * after every test.
 */
package com.valtalia.enews.activities.narticleview

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.MenuItem
import android.view.Window
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.articles.SampleIssue
import app.bookmark3.BookmarkHelper
import app.issue.IssueModel
import app.settings.SettingsHolder
import bookmark.repo.BookmarkRepository
import com.valtalia.enews.activities.narticleview.rsv.RangeSliderView
import com.valtalia.enews.readoutloud.ReadoutLoudPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech
import res.ViewIds
import java.util.concurrent.TimeUnit

/**
 * The article screens of an issue with articles.json. Opened through ReaderNavigator.shareArticle, the
 * chosen article shows, swiping shows the next, and its menu changes the text size,
 * shares, toggles the bookmark and reads aloud.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ArticleScreensTest {

    /**
     * Tests read issue.currentArticle after navigating, so the screens are expected to update this
     * same object rather than a copy.
     */
    private lateinit var issue: IssueModel

    @Before
    fun setUp() {
        issue = SampleIssue.open()
    }

    @After
    fun tearDown() {
        // ReadoutLoudPlayer is called on the class, not on an activity, so it outlives a single
        // screen; clearing it here keeps one test's read-aloud state out of the next.
        ReadoutLoudPlayer.destroy()
        SampleIssue.forgetHistoryStore()
    }

    /**
     * Advances the paused main looper by 300 ms of fake time, so posted work such as page loads
     * and popup setup runs before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS)

    /**
     * The plain host Activity only stands in for the caller. The navigator must start
     * NewArticlePageActivity_, or the assertion fails. Building from the captured intent passes
     * its extras to the real screen, and setup() runs create, start and resume so the options menu
     * exists.
     */
    private fun open(articleId: String): ActivityController<NewArticlePageActivity_> {
        val reader = Robolectric.buildActivity(Activity::class.java).setup().get()
        app.images.ReaderNavigator.create2().shareArticle(articleId, issue, reader, "news")
        val started = shadowOf(reader).nextStartedActivity
        assertEquals(NewArticlePageActivity_::class.java.name, started.component!!.className)
        val controller = Robolectric.buildActivity(NewArticlePageActivity_::class.java, started).setup()
        idle()
        return controller
    }

    private fun pager(activity: Activity): ViewPager = activity.findViewById(ViewIds.PAGE_VIEW_PAGER)

    /**
     * Walks the view tree depth-first; views that are neither a WebView nor a group add nothing.
     */
    private fun webViews(view: android.view.View): List<android.webkit.WebView> = when (view) {
        is android.webkit.WebView -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** What the pager's web views were given to show. */
    private fun loaded(view: android.view.View): List<String> =
        webViews(view).flatMap { listOfNotNull(shadowOf(it).lastLoadedUrl, shadowOf(it).lastLoadDataWithBaseURL?.data) }

    /**
     * Reads the menu the shadow captured during setup; an id that is not in it gives null, and the
     * selection below then fails.
     */
    private fun menu(activity: Activity, id: Int): MenuItem = shadowOf(activity).optionsMenu.findItem(id)

    /**
     * Selecting through FEATURE_OPTIONS_PANEL follows the same route as a real tap; true means the
     * activity reported that it handled the item.
     */
    private fun click(activity: Activity, id: Int) {
        assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(activity, id)))
        idle()
    }

    @Test
    fun theListShowsBothSectionsAndATapOpensTheArticle() {
        val reader = Robolectric.buildActivity(Activity::class.java).setup().get()
        NewArticleViewActivity_.intent(reader).issueId(issue.basePath).parentActivity("news").start()
        val activity = Robolectric.buildActivity(NewArticleViewActivity_::class.java, shadowOf(reader).nextStartedActivity).setup().get()
        idle()

        val tabs = activity.findViewById<com.google.android.material.tabs.TabLayout>(ViewIds.TAB_LAYOUT)
        // Titles are lowercased before comparing, so the tab captions' capitalisation does not
        // matter.
        assertEquals(listOf("news", "sport"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString().lowercase() })
        val lists = activity.findViewById<ViewPager>(ViewIds.PAGER).let { pager ->
            (0 until pager.childCount).map { pager.getChildAt(it) }.filterIsInstance<android.widget.ListView>()
        }
        // Gives the adapter position of the article with that id, or null if this list does not
        // contain it.
        fun rowOf(list: android.widget.ListView, id: String) =
            (0 until list.adapter.count).firstOrNull { (list.adapter.getItem(it) as app.issue.Article).articleId == id }
        val list = lists.first { rowOf(it, "a2") != null }
        val row = rowOf(list, "a2")!!
        list.performItemClick(list.adapter.getView(row, null, list), row, list.adapter.getItemId(row))
        idle()

        assertEquals("a2", issue.currentArticle.articleId)
        val opened = shadowOf(activity).nextStartedActivity
        // Either outcome passes. The list screen may show the article in its own pager at index 1,
        // since a2 is the second article, or it may start the page screen.
        if (opened == null) {
            assertEquals(1, activity.findViewById<ViewPager>(ViewIds.PAGE_VIEW_PAGER).currentItem)
        } else {
            assertEquals(NewArticlePageActivity_::class.java.name, opened.component!!.className)
        }
    }

    @Test
    fun theChosenArticleShowsAndSwipingShowsTheNext() {
        val activity = open("a2").get()

        // Index 1 holds a2, so the pager orders the articles as a1, a2, a3.
        assertEquals(1, pager(activity).currentItem)
        assertEquals("a2", issue.currentArticle.articleId)
        // Loaded URLs point to HTML files on disk; converting them to Files lets the test read
        // what each WebView was given.
        val shown = loaded(pager(activity)).map { java.io.File(android.net.Uri.parse(it).path!!) }
        assertTrue(shown.first { it.name == "a2_headline.html" }.readText().contains("Article 2"))
        assertTrue(shown.first { it.name == "a2_body.html" }.readText().contains("Text of article 2."))
        // The headline and body are written to separate files, so the body must not repeat the
        // title.
        assertFalse(shown.first { it.name == "a2_body.html" }.readText().contains("Article 2"))
        assertTrue(shown.toString(), shown.first { it.name == "p2_caption.html" }.readText().contains("Photo of page 2"))
        // Setting the item directly stands in for a swipe; currentArticle must then follow to a3.
        pager(activity).currentItem = 2
        idle()
        assertEquals("a3", issue.currentArticle.articleId)
    }

    @Test
    fun aLoadedArticlePageShowsItsAdsWhenAdsAreOnAlsoWithSharingOff() {
        // Sharing is switched off first to check that it does not suppress ads.
        SettingsHolder.INSTANCE.settings.setShareEnabled(false)
        val page = webViews(pager(open("a2").get())).first()
        // What the WebView calls once the page has loaded.
        shadowOf(page).webViewClient.onPageFinished(page, shadowOf(page).lastLoadedUrl ?: "")
        // Finishing the page load should make the client run displayAds in the page.
        assertEquals("javascript:displayAds()", shadowOf(page).lastEvaluatedJavascript)
    }

    @Test
    fun aLargerTextSizeStaysAfterReopening() {
        val first = open("a1")
        click(first.get(), ViewIds.TEXT_SIZE_ITEM)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        val slider = popup.findViewById<RangeSliderView>(resources.ViewIds.TEXT_SIZE_SLIDER)
        // One step above the current index, for example 2 becomes 3.
        val larger = FontSizeManager.INSTANCE.fontIndex + 1
        // Calling the listener with fromUser set to true mimics the user dragging the slider.
        shadowOf(slider).onSeekBarChangeListener.onProgressChanged(slider, larger, true)
        // The first screen is fully destroyed before reopening, so the check shows that a new
        // screen keeps the chosen index instead of resetting it.
        first.pause().stop().destroy()

        open("a1")
        assertEquals(larger, FontSizeManager.INSTANCE.fontIndex)
    }

    @Test
    fun shareHandsTheChooserTheArticlesTitleAndLink() {
        val activity = open("a2").get()
        click(activity, ViewIds.SHARE_ITEM)

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("Article 2") && text.contains("https://news.example/a2"))
    }

    @Test
    fun theBookmarkItemAddsTheArticleAndRemovesItAgain() {
        val activity = open("a2").get()
        val store = BookmarkRepository(activity)

        click(activity, ViewIds.BOOKMARK_ITEM)
        // The bookmark change is checked after waiting, so the test does not assume it is stored
        // before click() returns; SampleIssue.await is given the condition to wait on.
        SampleIssue.await { BookmarkHelper.hasBookmark(store, "a2") }
        assertTrue(BookmarkHelper.hasBookmark(store, "a2"))
        click(activity, ViewIds.BOOKMARK_ITEM)
        SampleIssue.await { !BookmarkHelper.hasBookmark(store, "a2") }
        assertFalse(BookmarkHelper.hasBookmark(store, "a2"))
    }

    @Test
    fun readAloudSpeaksTheOpenArticleAndNextMovesOn() {
        val activity = open("a2").get()
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The shadow engine does not report initialisation by itself; passing SUCCESS makes it
        // ready before the read-aloud popup opens.
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        click(activity, ViewIds.READ_ALOUD_ITEM)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

        // Play should speak the open article's body, and next should move on to a3.
        popup.findViewById<TextView>(ViewIds.play_pause).performClick()
        assertTrue(engine.lastSpokenText, engine.lastSpokenText.contains("Text of article 2."))
        popup.findViewById<TextView>(ViewIds.next).performClick()
        assertTrue(engine.lastSpokenText, engine.lastSpokenText.contains("Text of article 3."))
    }
}
