/*
 * Base RecyclerView row that binds an Issue's cover, aspect ratio and download state onto an
 * IssueHolder; subclasses implement bindIssues and call bindIssue for each cover slot. If the
 * issue has a publication, bindIssue passes its status and rating to two helpers.
 * bindDownloadProgress shows a percentage on the progress wheel and pulses it while downloading,
 * and bindFlags chooses between the download flag and the error flag. A single animator field is
 * created once, on the first startPulse call, and is then reused by startPulse and stopped by
 * cancelPulse.
 */
package app.issue2

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.issue.DownloadState
import app.util.loadImageWithPlaceholder
import app.util.visible
import com.twipemobile.hdc_nhd.R
import db.Issue
import issues.IssueListener
import java.util.Locale
import pinch.telegraafreader.model.api.Size
import pinch.telegraafreader.view.REPDonutProgress
import tracking.Publication

abstract class IssueViewHolder(
    open val containerView: View,
    navigator: IssueListener
) : RecyclerView.ViewHolder(containerView) {

    /**
     * One listener is reused across binds, and bindIssue only swaps the issue it reports.
     */
    private val clickListener = IssueClickListener(navigator)
    private var animator: ObjectAnimator? = null

    //region WIDGETS
    private fun REPDonutProgress.cancelPulse() {
        animator?.cancel()
        // Alpha is reset to 1 because the pulse can be cancelled partway through a fade, for
        // example at 0.6.
        alpha = 1f
    }

    private fun bindDownloadProgress(
        publication: Publication,
        wheelView: REPDonutProgress,
        wheelContainer: View
    ) {
        // Only DOWNLOADING shows the wheel; any other status hides it and stops the pulse.
        if (publication.status == DownloadState.DOWNLOADING) {
            wheelContainer.visible = true
            wheelView.visible = true
            wheelView.setProgress(publication.rating.toInt())
            // The rating is truncated and used as the percent, so 42.7 sets progress 42 and the
            // text "42%"; Locale.US keeps the digits in ASCII.
            val downloadPercentage =
                String.format(Locale.US, "%d%%", publication.rating.toInt())
            wheelView.text = downloadPercentage
            wheelView.startPulse()
        } else {
            wheelContainer.visible = false
            wheelView.visible = false
            wheelView.cancelPulse()
        }
    }

    private fun bindFlags(
        publication: Publication,
        downloadFlag: View,
        errorFlag: View
    ) {
        // DOWNLOADED and DOWNLOADING hide both flags, FAILED shows only the error flag, and
        // SUSPENDED or any other state shows only the download flag.
        when (publication.status) {
            DownloadState.DOWNLOADED -> {
                downloadFlag.visible = false
                errorFlag.visible = false
            }

            DownloadState.DOWNLOADING -> {
                downloadFlag.visible = false
                errorFlag.visible = false
            }

            // The toast appears every time bindFlags runs for a suspended issue, including
            // rebinds.
            DownloadState.SUSPENDED -> {
                //Toast to notify the user that the download is suspended
                Toast.makeText(
                    containerView.context,
                    R.string.download_simultaneous_limit,
                    Toast.LENGTH_SHORT
                ).show()
                downloadFlag.visible = true
                errorFlag.visible = false
            }

            DownloadState.FAILED -> {
                downloadFlag.visible = false
                errorFlag.visible = true
            }

            else -> {
                downloadFlag.visible = true
                errorFlag.visible = false
            }
        }
    }
    //endregion

    //region HELPERS
    private fun ImageView.applyCoverAspectRatio(size: Size?) {
        // The cast only holds when the cover's parent is a ConstraintLayout, so other parents are
        // left alone; a 600 by 800 size gives the ratio "600:800".
        if (parent is ConstraintLayout && size != null) {
            val layout = layoutParams as ConstraintLayout.LayoutParams
            layout.dimensionRatio = size.width.toString() + ":" + size.height
        }
    }

    private fun REPDonutProgress.startPulse() {
        if (animator == null) {
            // Pulses alpha between 1 and 0.25 without end, reversing every 500 ms, so one fade out
            // and back takes one second.
            animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.25f)
                .apply {
                    repeatMode = ValueAnimator.REVERSE
                    repeatCount = ValueAnimator.INFINITE
                    interpolator = LinearInterpolator()
                    duration = 500L
                }
        }
        // The isStarted check stops repeated binds during a download from restarting the fade at
        // full alpha.
        animator?.run { if (!isStarted) start() }
    }
    //endregion

    protected fun bindIssue(issue: Issue, issueHolder: IssueHolder, clickable: Boolean) {

        // When clickable is false, the cover keeps whatever listener it already has, which lets a
        // subclass attach its own.
        if (clickable) {
            //Click listener setup
            clickListener.setIssue(issue)
            issueHolder.cover.setOnClickListener(clickListener)
        }

        //Cover image aspect ratio
        issueHolder.cover.loadImageWithPlaceholder(issue.model.platformInfo.cover, R.drawable.paper_placeholder)
        issueHolder.cover.applyCoverAspectRatio(issue.model.platformInfo.coverSize)

        //Download state
        val publication = issue.publication
        if (publication != null) {
            bindDownloadProgress(
                publication,
                issueHolder.progressIndicator,
                issueHolder.progressIndicatorContainer
            )
            bindFlags(
                publication,
                issueHolder.downloadFlag,
                issueHolder.errorFlag
            )
        } else {
            // With no publication the issue reads as not downloaded: the pulse stops, the progress
            // views and the error flag are hidden and the download flag shows.
            issueHolder.progressIndicatorContainer.visible = false
            issueHolder.progressIndicator.visible = false
            issueHolder.progressIndicator.cancelPulse()
            issueHolder.downloadFlag.visible = true
            issueHolder.errorFlag.visible = false
        }
    }

    abstract fun bindIssues(vararg issues: Issue)

    protected class IssueClickListener(private val navigator: IssueListener) : View.OnClickListener {

        private var issue: Issue? = null

        fun setIssue(issue: Issue?) {
            this.issue = issue
        }

        // Clicks do nothing until setIssue supplies an issue with a non-null id; the navigator
        // receives only that id.
        override fun onClick(view: View) {
            val name = issue?.model?.issueId
            if (name != null) {
                navigator.onIssueClicked(name)
            }
        }
    }
}
