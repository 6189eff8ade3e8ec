package bookmark.repo

import android.content.Context
import bookmark.model.Bookmark
import bookmark.model.BookmarkItem
import com.valtalia.bookmark.BookmarkDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BookmarkRepository(
    private val context: Context,
) {
    // Supervisor job for managing the coroutine lifecycle
    private val supervisorJob = SupervisorJob()

    // Coroutine scope tied to the lifecycle of the supervisor job
    private val coroutineScope = CoroutineScope(Dispatchers.Main + supervisorJob)

    // Job of the collector started by the latest load call
    private var loadJob: Job? = null

    // List holder to keep track of publication names
    private val listHolder = ArrayList<String>()

    // StateFlow to hold and emit the list of bookmark items
    private val listStateFlow = MutableStateFlow<List<BookmarkItem>>(listOf())
    private val listState: StateFlow<List<BookmarkItem>> = listStateFlow

    // Function to get the bookmark list flow
    fun getBookmarkList(): StateFlow<List<BookmarkItem>> {
        return listState
    }

    // Function to insert bookmark data into the database
    fun insertBookmark(data: Bookmark) {
        BookmarkDatabase.getInstance(context).bookmarkDao().save(data)
    }

    // Function to get all bookmarks from the database
    fun getAllBookmark(): Flow<List<Bookmark>> {
        return BookmarkDatabase.getInstance(context).bookmarkDao().observeAll()
    }

    // Function to get bookmarks by ID
    fun getBookmarkById(id: String): List<Bookmark> {
        return BookmarkDatabase.getInstance(context).bookmarkDao().search(id)
    }

    // Function to load the bookmark list ordered by publication name
    fun loadBookmarkListOrderByPublicationName() {
        val previous = loadJob
        loadJob = coroutineScope.launch {
            previous?.cancelAndJoin()
            // The collect call suspends for as long as the flow stays active and rebuilds the
            // whole list on every database emission. Each call to this function replaces the
            // previous collector.
            getAllBookmark().collect { bookmarks ->
                // Group bookmarks by publication name and emit the updated list
                val groupedBookmarks = groupDataByPublicationName(bookmarks)
                val orderedMap = setDataOnOrderedMap(groupedBookmarks)
                listStateFlow.emit(createBookmarkList(orderedMap))
            }
        }
    }

    // Function to delete a bookmark from the database
    fun deleteBookmark(data: Bookmark) {
        BookmarkDatabase.getInstance(context).bookmarkDao().delete(data)
    }

    /**
     * Generates a list from an ordered map.
     *
     * @param orderedMap A list containing ordered LinkedHashMaps of bookmarks.
     * @return A list of BookmarkItem.
     */
    private suspend fun createBookmarkList(orderedMap: List<LinkedHashMap<String, MutableList<Bookmark>>>): MutableList<BookmarkItem> {
        // Example: A(pub P, cat X), B(P, Y) and C(Q, X) give 8 items: header P, X, A, Y, B, header
        // Q, X, C.
        return withContext(Dispatchers.Default) {
            val list = mutableListOf<BookmarkItem>()
            var index = 0

            // Iterate over each map in the ordered map list
            for (map in orderedMap) {
                val tempList = mutableListOf<BookmarkItem>()

                // Add a publication name header
                tempList.add(BookmarkItem(false, null, null, true, listHolder[index]))
                index++

                // Add categories and their corresponding bookmark items
                for (category in map.keys) {
                    // The key comes from this same map's key set, so the lookup cannot return
                    // null.
                    val bookmarks = map[category]!!
                    val catName = bookmarks[0].categoryName ?: ""
                    // The category header carries the first bookmark of its group. The list is
                    // never empty, because getOrPut only creates it just before adding a bookmark.
                    tempList.add(BookmarkItem(true, catName, bookmarks[0], false))

                    // Add all bookmarks under the current category
                    for (bookmark in bookmarks) {
                        tempList.add(BookmarkItem(false, null, bookmark, false))
                    }
                }
                list.addAll(tempList)
            }
            list
        }
    }

    /**
     * Groups bookmarks by their publication name.
     *
     * @param bookmarks A list of all bookmarks.
     * @return A LinkedHashMap grouping bookmarks by publication name.
     */
    private suspend fun groupDataByPublicationName(bookmarks: List<Bookmark>): LinkedHashMap<String, MutableList<Bookmark>> {
        return withContext(Dispatchers.Default) {
            val map = linkedMapOf<String, MutableList<Bookmark>>()

            // Group bookmarks by their publication name
            for (bookmark in bookmarks) {
                // Bookmarks with a null publication name share the "" group. Groups keep the order
                // in which each name first appears in the input; they are not sorted.
                map.getOrPut(bookmark.publicationName ?: "") { mutableListOf() }.add(bookmark)
            }

            map
        }
    }

    /**
     * Orders the grouped bookmark data by publication name and category.
     *
     * @param pubMap A map of grouped bookmarks by publication name.
     * @return A list of LinkedHashMaps with ordered bookmarks.
     */
    private suspend fun setDataOnOrderedMap(pubMap: LinkedHashMap<String, MutableList<Bookmark>>): MutableList<LinkedHashMap<String, MutableList<Bookmark>>> {
        return withContext(Dispatchers.Default) {
            val list = mutableListOf<LinkedHashMap<String, MutableList<Bookmark>>>()

            // Publication names must line up with the maps built for this emission
            listHolder.clear()

            // Iterate over each publication name in the map
            for (pubName in pubMap.keys) {
                listHolder.add(pubName)
                val catMap = linkedMapOf<String, MutableList<Bookmark>>()

                // Group bookmarks by category within the current publication name
                for (bookmark in pubMap[pubName].orEmpty()) {
                    // A null category name is grouped under "", the same label used for the
                    // category header.
                    catMap.getOrPut(bookmark.categoryName ?: "") { mutableListOf() }.add(bookmark)
                }

                list.add(catMap)
            }

            list
        }
    }
}
