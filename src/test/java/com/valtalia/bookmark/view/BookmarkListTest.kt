/*
 * Follows page bookmarks of the sample issue from creation to removal. BookmarkHelper writes and
 * deletes them through a BookmarkRepository, and the BookmarkFragment's list picks up those
 * changes by itself, so each step polls with SampleIssue.await until the list or its empty-state
 * title reflects the store. The first test hosts the fragment in a bare Host that records taps.
 * The second goes through the reader's bookmarks tab and checks that a tap moves the issue back to
 * the bookmarked page.
 */
package com.valtalia.bookmark.view

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.articles.SampleIssue
import app.bookmark.BookmarkSelectListener
import app.bookmark3.BookmarkHelper
import app.issue.LayoutType
import bookmark.model.Bookmark
import bookmark.repo.BookmarkRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The bookmark toggle's calls (BookmarkHelper) add a page bookmark of the sample issue, the bookmarks
 * list shows it, a tap hands it to the host to open, and removing it empties the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookmarkListTest {

    /**
     * The Host implements BookmarkSelectListener so that the fragment's tap handler has someone to
     * hand the bookmark to. opened keeps every bookmark in tap order.
     */
    class Host : AppCompatActivity(), BookmarkSelectListener {
        val opened = ArrayList<Bookmark>()

        override fun onCreate(savedInstanceState: Bundle?) {
            // The AppCompat theme must be set before super.onCreate, because AppCompatActivity
            // rejects a non-AppCompat theme when it builds its views.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }

        override fun onSelected(bookmark: Bookmark) {
            opened.add(bookmark)
        }
    }

    /**
     * Only rows that are currently laid out as children count, so an item scrolled out of view
     * would not appear here.
     */
    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    /**
     * Each row is either an item or a header. This collects the text of whichever of the two views
     * a row has and skips the absent one.
     */
    private fun texts(list: RecyclerView): List<String> = rows(list).flatMap { row ->
        listOf(app.res.ResourceIdsB.item_primary_text, app.res.ResourceIdsB.header_label)
            .mapNotNull { row.findViewById<android.widget.TextView>(it)?.text?.toString() }
    }

    @Test
    fun aPageBookmarkIsListedOpensAndIsRemoved() {
        val issue = SampleIssue.open()
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = BookmarkFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val repository = BookmarkRepository(host)
        val list = fragment.binding.recyclerView

        // Index 1 is the second page, which is why the opened bookmark later reports page number
        // "2".
        issue.openPageAt(1)
        val page = issue.currentPage.id
        assertFalse(BookmarkHelper.hasBookmark(repository, page))
        BookmarkHelper.saveBookmarkData(repository, BookmarkHelper.createBookmark(list, issue, page, LayoutType.PAGE))
        // The list updates asynchronously from the repository, so this polls until the item text
        // shows instead of asserting at once.
        SampleIssue.await { texts(list).contains("Article 2") }
        assertTrue(BookmarkHelper.hasBookmark(repository, page))
        assertTrue(texts(list).toString(), texts(list).contains("Article 2"))

        // Takes the first item row and skips header rows, which lack the primary text view.
        rows(list).first { it.findViewById<View>(app.res.ResourceIdsB.item_primary_text) != null }.performClick()
        assertEquals(page, host.opened.single().refId)
        assertEquals("2", host.opened.single().pageNumber)

        BookmarkHelper.deleteBookmark(repository, BookmarkHelper.getBookmark(repository, page))
        // With no bookmarks left, the list goes GONE and the title shows. Both conditions are
        // awaited together.
        SampleIssue.await { list.visibility == View.GONE && fragment.binding.title.visibility == View.VISIBLE }
        assertFalse(BookmarkHelper.hasBookmark(repository, page))
        assertEquals(View.VISIBLE, fragment.binding.title.visibility)
    }

    @Test
    fun aPageBookmarkOpensItsPageFromTheReadersBookmarksTab() {
        val issue = SampleIssue.open()
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        val repository = BookmarkRepository(context)
        issue.openPageAt(1)
        // A plain View supplies the context here because no bookmarks fragment is shown yet.
        BookmarkHelper.saveBookmarkData(repository, BookmarkHelper.createBookmark(View(context), issue, issue.currentPage.id, LayoutType.PAGE))
        SampleIssue.await { BookmarkHelper.hasBookmark(repository, "p2") }
        // Moving back to the first page makes the final index check meaningful: only the bookmark
        // tap can bring the issue back to index 1.
        issue.openPageAt(0)

        val feed = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        app.images.ReaderNavigator.create2().openPage(issue, feed, "parent.action")
        // The intent that the navigator started from the feed activity is replayed to build the
        // real reader activity.
        val reader = Robolectric.buildActivity(com.valtalia.enews.reader.ReaderActivity_::class.java,
            org.robolectric.Shadows.shadowOf(feed).nextStartedActivity).setup().get()
        reader.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(app.res.R.id.reader_bottom_navigation)
            .selectedItemId = app.res.R.id.reader_bookmarks
        val host = reader.supportFragmentManager.findFragmentById(app.res.R.id.reader_nav_host_fragment)!!
        fun tab() = host.childFragmentManager.primaryNavigationFragment as? BookmarkFragment
        SampleIssue.await { tab()?.let { texts(it.binding.recyclerView).contains("Article 2") } == true }
        val list = tab()!!.binding.recyclerView

        rows(list).first { it.findViewById<View>(app.res.ResourceIdsB.item_primary_text) != null }.performClick()
        val opened = org.robolectric.Shadows.shadowOf(reader).nextStartedActivity
        assertEquals(com.valtalia.enews.reader.ReaderActivity_::class.java.name, opened.component!!.className)
        assertEquals(1, issue.currentPage.index)
    }
}
