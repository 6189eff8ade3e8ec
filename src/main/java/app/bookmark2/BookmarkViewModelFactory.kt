/*
 * Builds BookmarkViewModel for ViewModelProvider, passing in the stored repository and
 * application. A request for any other ViewModel class throws IllegalArgumentException.
 */
package app.bookmark2

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import bookmark.repo.BookmarkRepository

class BookmarkViewModelFactory(
    private val mBookmarkRepository: BookmarkRepository, private val application: Application
) : ViewModelProvider.AndroidViewModelFactory(application) {

    override fun <T : ViewModel> create(modelClass: Class<T>) =
        if (modelClass.isAssignableFrom(BookmarkViewModel::class.java)) {
            // The isAssignableFrom check above ensures that T accepts a BookmarkViewModel, so this
            // cast holds.
            BookmarkViewModel(mBookmarkRepository = mBookmarkRepository, application = application) as T
        } else throw IllegalArgumentException("Unknown ViewModel class")
}
