/*
 * Bookmark storage that saves, deletes one or more, looks up by reference id, and exposes all
 * bookmarks as a Flow of whole lists.
 */
package app.repository

import bookmark.model.Bookmark
import kotlinx.coroutines.flow.Flow

/** The bookmark DAO (table BookmarkData); BookmarkDaoImpl is its Room implementation. */
interface ItemRepository {
    fun save(bookmark: Bookmark)

    fun delete(vararg bookmarks: Bookmark)

    fun search(refId: String?): List<Bookmark>

    fun observeAll(): Flow<List<Bookmark>>
}
