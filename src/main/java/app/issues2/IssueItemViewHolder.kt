/*
 * Binds one issue to a list row: shared binding through bindIssue, then a day date split over two
 * lines and, when the cover size is known, an aspect ratio for the preview.
 */
package app.issues2

import android.view.View
import android.widget.TextView
import app.issue2.IssueHolder
import app.issue2.IssueViewHolder
import app.util.formatDayDate
import db.Issue
import ids.ViewIds
import issues.IssueListener
import pinch.telegraafreader.view.REPAspectRatioImageView

internal class IssueItemViewHolder(private val view: View, navigator: IssueListener) : IssueViewHolder(view, navigator) {
    override fun bindIssues(vararg issues: Issue) {
        // Only the first issue is shown; any further ones passed in are ignored.
        val issue = issues[0]
        val issueHolder = IssueHolder(
            cover = view.findViewById(ViewIds.previewImage),
            dateText = view.findViewById(ViewIds.issueDate),
            downloadFlag = view.findViewById(ViewIds.downloadableFlag),
            errorFlag = view.findViewById(ViewIds.errorFlag),
            progressIndicator = view.findViewById(ViewIds.progressIndicator),
            progressIndicatorContainer = view.findViewById(ViewIds.progressIndicatorContainer)
        )

        bindIssue(issue, issueHolder, true)

        // Runs after bindIssue, so this date text replaces whatever that call put in the same
        // view.
        view.findViewById<TextView>(ViewIds.issueDate).text = formatDayDate(issues[0].model.issueEpoch, "\n")

        // Match the preview's aspect ratio to the size of the issue image, when known
        val size = issues[0].model.platformInfo.coverSize
        if (size != null) {
            // For a 600 by 800 cover the ratio is 600 / 800 = 0.75.
            val ratio = size.width.toFloat() / size.height.toFloat()
            view.findViewById<REPAspectRatioImageView>(ViewIds.previewImage).setAspectRatio(ratio)
        }

    }
}
