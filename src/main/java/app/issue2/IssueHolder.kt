/*
 * Groups the six views that show one issue cover and its download state, so they can be faded or
 * shown and hidden together. The views array holds all of them, including the optional date text,
 * and both setAlpha and setViewsVisible walk it with null-safe calls, so a holder built with a
 * null date view still works. On construction, the progress indicator's text is switched to a bold
 * font.
 */
package app.issue2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.util.visible
import com.twipemobile.hdc_nhd.R
import pinch.telegraafreader.view.REPDonutProgress

data class IssueHolder(
    val cover: ImageView,
    private val dateText: TextView?,
    val downloadFlag: View,
    val errorFlag: View,
    val progressIndicator: REPDonutProgress,
    val progressIndicatorContainer: View
) {
    private val views = arrayOf(
        cover,
        dateText,
        downloadFlag,
        errorFlag,
        progressIndicator,
        progressIndicatorContainer
    )

    init {
        //Set bold font for text in page / issue selection progress bar
        progressIndicator.setTextTypeface(
            ResourcesCompat.getFont(progressIndicator.context, R.font.roboto_black)
        )
    }

    fun setAlpha(newAlpha: Float) {
        views.forEach {
            it?.alpha = newAlpha
        }
    }

    fun setViewsVisible(visibility: Boolean) {
        views.forEach {
            it?.let { view -> view.visible = visibility }
        }
    }

    override fun toString(): String =
        "REPIssueHolder(cover=$cover, dateText=$dateText, downloadFlag=$downloadFlag, errorFlag=$errorFlag" +
            ", progressIndicator=$progressIndicator, progressIndicatorContainer=$progressIndicatorContainer)"
}
