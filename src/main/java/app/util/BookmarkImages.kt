/*
 * Formats a bookmark's page line and decodes its thumbnail file for the bookmarks list rows.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import bookmark.model.Bookmark
import com.twipemobile.hdc_nhd.R

/** Text and thumbnail of a row of the bookmarks list. */
object BookmarkImages {

    /** The page line of a bookmark: its page number and, when it has one, the page's name. */
    @JvmStatic
    fun formatTitle(bookmark: Bookmark?, context: Context): CharSequence {
        if (bookmark == null) return ""
        // A null page number fills the string with empty text. With page line P and subtitle
        // "Sport" the result is "P · Sport"; a null or empty subtitle leaves just P.
        val page = context.getString(R.string.articles_bookmark_page, bookmark.pageNumber.orEmpty())
        return if (bookmark.subTitle.isNullOrEmpty()) page else "$page · ${bookmark.subTitle}"
    }

    /** The thumbnail file decoded, or null when it can't be read. */
    @JvmStatic
    fun toImage(path: String): Bitmap? = BitmapFactory.decodeFile(path)
}
