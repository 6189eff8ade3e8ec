package app.bookmark

import bookmark.model.Bookmark

/**
 * BookmarkViewHolder calls this only when the row's bookmark is non-null. Otherwise `!!` throws
 * first.
 */
interface BookmarkClickListener {

    /**
     * Is called when a bookmark is clicked.
     */
    fun onClick(bookmark: Bookmark)

}
