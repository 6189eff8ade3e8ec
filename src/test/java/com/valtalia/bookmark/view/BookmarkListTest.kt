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

    class Host : AppCompatActivity(), BookmarkSelectListener {
        val opened = ArrayList<Bookmark>()

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }

        override fun onSelected(bookmark: Bookmark) {
            opened.add(bookmark)
        }
    }

    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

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

        issue.openPageAt(1)
        val page = issue.currentPage.id
        assertFalse(BookmarkHelper.hasBookmark(repository, page))
        BookmarkHelper.saveBookmarkData(repository, BookmarkHelper.createBookmark(list, issue, page, LayoutType.PAGE))
        SampleIssue.await { texts(list).contains("Article 2") }
        assertTrue(BookmarkHelper.hasBookmark(repository, page))
        assertTrue(texts(list).toString(), texts(list).contains("Article 2"))

        rows(list).first { it.findViewById<View>(app.res.ResourceIdsB.item_primary_text) != null }.performClick()
        assertEquals(page, host.opened.single().refId)
        assertEquals("2", host.opened.single().pageNumber)

        BookmarkHelper.deleteBookmark(repository, BookmarkHelper.getBookmark(repository, page))
        SampleIssue.await { list.visibility == View.GONE && fragment.binding.title.visibility == View.VISIBLE }
        assertFalse(BookmarkHelper.hasBookmark(repository, page))
        assertEquals(View.VISIBLE, fragment.binding.title.visibility)
    }
}
