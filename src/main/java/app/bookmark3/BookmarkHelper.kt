/*
 * Builds, saves, looks up and deletes bookmark records through a BookmarkRepository using static
 * companion functions. createBookmark fills a Bookmark from the issue's current article and page,
 * and the layout type decides which path goes in the last field. saveBookmarkData and
 * deleteBookmark start the repository write on a shared coroutine scope with the IO dispatcher and
 * return at once. hasBookmark and getBookmark read synchronously on the caller's thread.
 */
package app.bookmark3

import android.graphics.Bitmap
import android.view.View
import app.issue.IssueModel
import app.issue.LayoutType
import bookmark.repo.BookmarkRepository
import bookmark.model.Bookmark
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.display.DisplayUtils

class BookmarkHelper {
    companion object {

        private val job = SupervisorJob()
        /**
         * Main is this scope's default dispatcher, but both launches below override it with IO;
         * the SupervisorJob keeps one failed launch from cancelling the others.
         */
        @JvmStatic
        val scope = CoroutineScope(Dispatchers.Main + job)
        @JvmStatic
        fun hasBookmark(repository: BookmarkRepository, id: String): Boolean {
            var status = false
            // True only when a returned bookmark's refId equals the given page or article id; an
            // empty result gives false.
            repository.getBookmarkById(id).onEach {
                if (it.refId == id) {
                    status = true
                }
            }
            return status
        }

        fun takeViewSnapshot(view: View): Bitmap {
            return DisplayUtils.captureView(view)
        }

        @JvmStatic
        fun saveBookmarkData(repository: BookmarkRepository, data: Bookmark) {
            // The function returns before the insert finishes, so a hasBookmark call made right
            // after may not see the new row yet.
            scope.launch(Dispatchers.IO) {
                repository.insertBookmark(data)
            }
        }

        @JvmStatic
        fun getBookmark(repository: BookmarkRepository, id: String): Bookmark {
            // Takes the first match; with no bookmark for the id the index throws, so check
            // hasBookmark first.
            return repository.getBookmarkById(id)[0]
        }

        @JvmStatic
        fun createBookmark(
            view: View,
            issue: IssueModel,
            refId: String,
            bookmarkType: LayoutType
        ): Bookmark {

            // Only ARTICLE layouts store the article's text file path as the last field; every
            // other type stores the page image resolved from pageIds.
            return if (bookmarkType == LayoutType.ARTICLE) {
                val articleFile = issue.currentArticle.textReference
                // Without a text reference, the last field is left empty.
                if (articleFile != null) {
                    // The page number is stored one-based as text, so index 0 becomes "1".
                    Bookmark(
                        bookmarkType.ordinal,
                        issue.basePath,
                        refId,
                        issue.currentArticle.headline,
                        issue.currentPage.pageName.orEmpty(),
                        System.currentTimeMillis(),
                        (issue.currentPage.index + 1).toString(),
                        "",
                        issue.issueDate,
                        issue.displayName,
                        issue.issueName,
                        issue.issueCode.orEmpty(),
                        issue.resolveResource(articleFile).path
                    )
                } else {
                    takeViewSnapshot(view)
                    Bookmark(
                        bookmarkType.ordinal,
                        issue.basePath,
                        refId,
                        issue.currentArticle.headline,
                        issue.currentPage.pageName.orEmpty(),
                        System.currentTimeMillis(),
                        (issue.currentPage.index + 1).toString(),
                        "",
                        issue.issueDate,
                        issue.displayName,
                        issue.issueName,
                        issue.issueCode.orEmpty(),
                        ""
                    )
                }

            } else {
                // pageIds is read at the zero-based page index, so page 3 (index 2) resolves the
                // third id.
                val thumb =
                    issue.resolveResource(issue.pageIds[issue.currentPage.index]).path
                Bookmark(
                    bookmarkType.ordinal,
                    issue.basePath,
                    refId,
                    issue.currentArticle.headline,
                    issue.currentPage.pageName.orEmpty(),
                    System.currentTimeMillis(),
                    (issue.currentPage.index + 1).toString(),
                    "",
                    issue.issueDate,
                    issue.displayName,
                    issue.issueName,
                    issue.issueCode.orEmpty(),
                    thumb
                )
            }

        }

        @JvmStatic
        fun deleteBookmark(repository: BookmarkRepository, data: Bookmark) {

            // Like saveBookmarkData, this does not wait, and the caller gets no signal when the
            // delete completes.
            scope.launch(Dispatchers.IO) {
                repository.deleteBookmark(data)
            }
        }
    }
}
