/*
 * Callback contract for reporting that a bookmark was selected.
 */
package app.bookmark

import bookmark.model.Bookmark

interface BookmarkSelectListener {

    fun onSelected(bookmark: Bookmark)

}
