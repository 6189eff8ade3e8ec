/*
 * Holds the bookmark list for the UI as a StateFlow and forwards insert and delete requests to a
 * BookmarkRepository. On construction it starts one coroutine that asks the repository to load
 * bookmarks ordered by publication name, then collects the repository's list flow and re-emits
 * each list into the state flow. Until the first emission, observers see an empty list.
 */
package app.bookmark2

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import bookmark.model.Bookmark
import bookmark.model.BookmarkItem
import bookmark.repo.BookmarkRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class BookmarkViewModel(
    application: Application, mBookmarkRepository: BookmarkRepository
) : AndroidViewModel(application) {

    var mBookmarkRepository: BookmarkRepository = mBookmarkRepository
        private set

    private val mBookmarks: MutableStateFlow<List<BookmarkItem>> =
        MutableStateFlow(emptyList<BookmarkItem>())
    /**
     * Read-only view of mBookmarks; only this class emits into it.
     */
    val bookmarks: StateFlow<List<BookmarkItem>> = mBookmarks

    init {
        // The passed repository is replaced by one bound to the application context
        this.mBookmarkRepository = BookmarkRepository(application.applicationContext)
        // Must follow the assignment above, because loadAllBookmark reads mBookmarkRepository.
        loadAllBookmark()
    }

    fun deleteBookmark(data: Bookmark) {
        // Runs on the IO dispatcher and returns at once; no result or error reaches the caller.
        viewModelScope.launch(Dispatchers.IO) {
            mBookmarkRepository.deleteBookmark(data)
        }
    }

    fun insertBookmark(data: Bookmark) {
        viewModelScope.launch {
            mBookmarkRepository.insertBookmark(data)
        }
    }

    private fun loadAllBookmark() {
        viewModelScope.launch(Dispatchers.Main) {
            mBookmarkRepository.loadBookmarkListOrderByPublicationName()
            // collect suspends for as long as the flow stays open, so this coroutine lives until
            // viewModelScope is cancelled.
            mBookmarkRepository.getBookmarkList()
                .collect {
                    Log.d("BookmarkViewModel", "List size : " + it.size)
                    mBookmarks.emit(it)
                }
        }
    }
}
