/*
 * Covers the older article screens for an issue without articles.json. shareArticle starts
 * ArticleViewActivity_, whose expandable list groups the articles. A row tap sets the issue's
 * current article and starts ArticlePageActivity_, whose web view is then checked for the article
 * text. Each step is followed by idle(), since the screens do their loading in posted main-looper
 * work.
 */
package com.valtalia.enews.activities.articleview

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.ExpandableListView
import app.articles.SampleIssue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import res.ViewIds
import java.util.concurrent.TimeUnit

/**
 * The older article screens, for an issue without articles.json: the list opened through
 * ReaderNavigator.shareArticle, a tap on an article opens that article's page screen, which shows the article.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OlderArticleScreensTest {

    @After
    fun tearDown() {
        // Without this, the sample issue's history store would carry over into the next test.
        SampleIssue.forgetHistoryStore()
    }

    /**
     * Runs the main-looper tasks that fall due within 300 ms of simulated time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS)

    @Test
    fun aTapInTheListOpensTheArticle() {
        val issue = SampleIssue.openWithoutArticlesJson()
        val reader = Robolectric.buildActivity(Activity::class.java).setup().get()
        app.images.ReaderNavigator.create2().shareArticle("a1", issue, reader, "news")
        val list = Robolectric.buildActivity(ArticleViewActivity_::class.java, shadowOf(reader).nextStartedActivity).setup().get()
        idle()

        // The list fragment's view takes the id of its place in the screen's layout.
        val view = list.findViewById<ExpandableListView>(ViewIds.articleListFragment)
        assertEquals(2, view.expandableListAdapter.groupCount)
        // Rows of a collapsed group are not in the list, so group 0 must be expanded before
        // searching for "a2".
        view.expandGroup(0)
        idle()
        // Positions count both group headers and child rows, so the row is found by its
        // ArticleInfo id instead of by a fixed index.
        val row = (0 until view.count).first { (view.getItemAtPosition(it) as? app.issue.ArticleInfo)?.articleId == "a2" }
        view.performItemClick(view.getChildAt(row), row, view.getItemIdAtPosition(row))
        idle()

        val opened = shadowOf(list).nextStartedActivity
        assertEquals(ArticlePageActivity_::class.java.name, opened.component!!.className)
        assertEquals("a2", issue.currentArticle.articleId)

        val page = Robolectric.buildActivity(ArticlePageActivity_::class.java, opened).setup().get()
        idle()
        val web = page.findViewById<android.webkit.WebView>(ViewIds.articleWebView)
        // The page shows the article through loadDataWithBaseURL, so the HTML is read from the
        // shadow's record of the last such call.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL!!.data.contains("Text of article 2."))
    }
}
