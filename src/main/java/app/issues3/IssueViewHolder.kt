package app.issues3

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ids.ViewIds
import app.issue2.IssueViewHolder as BaseIssueViewHolder
import app.issue2.IssueHolder
import db.Issue
import app.util.formatDayDate
import app.util.setVisible
import library.ui.LibraryListener
import pinch.telegraafreader.view.REPAspectRatioImageView
import pinch.telegraafreader.view.REPDonutProgress

class IssueViewHolder(view: View, private val navigator: LibraryListener) : BaseIssueViewHolder(view, navigator) {


	private val linkClickListener = LinkLongClickListener()

	/**
	 * Holds the link for the preview image. A long press with no link set returns false, so the
	 * press is not consumed.
	 */
	private inner class LinkLongClickListener : View.OnLongClickListener {
		private var link: String? = null

		override fun onLongClick(view: View): Boolean =
			link?.let { navigator.onIssueLongClick(it); true } ?: false

		fun setLink(link: String) {
			this.link = link
		}

	}
	/**
	 * Only the first issue is shown, so callers must pass at least one.
	 */
	override fun bindIssues(vararg issues: Issue) {
		// Get the view holder elements
		val previewImage = itemView.findViewById<View>(ViewIds.previewImage) as REPAspectRatioImageView
		val dateText = itemView.findViewById<View>(ViewIds.dateText) as TextView
		val downloadableFlagImg = itemView.findViewById<View>(ViewIds.downloadableFlag) as ImageView
		val errorFlagImg = itemView.findViewById<View>(ViewIds.errorFlag) as ImageView
		val progressIndicator = itemView.findViewById<View>(ViewIds.progressIndicator) as REPDonutProgress
		val progressIndicatorContainer = itemView.findViewById<View>(ViewIds.progressIndicatorContainer) as FrameLayout

		val issueHolder = IssueHolder(
			previewImage,
			dateText,
			downloadableFlagImg,
			errorFlagImg,
			progressIndicator,
			progressIndicatorContainer
			                             )

		// Kept so that bindIssue can set the alpha; bindIssue reads it only after calling
		// bindIssues.
		currentHolder = issueHolder

		super.bindIssue(issues[0], issueHolder, true)



		dateText.text = formatDayDate(issues[0].details().date(), separator = "\n")
		linkClickListener.setLink(issues[0].content.name)
		previewImage.setOnLongClickListener(linkClickListener)
		// The cover size is optional, and without it the image ratio is left unchanged. A 600 by
		// 800 cover gives a ratio of 0.75.
		issues[0].content.cover.thumbnailSize?.run {
			val ratio = width.toFloat() / height

			previewImage.setAspectRatio(ratio)
		}
	}

	private lateinit var currentHolder: IssueHolder


	fun bindIssue(selectableIssue: REPSelectableIssue) {
		bindIssues(selectableIssue.issue)

		// Selected issues are drawn at half opacity with the check mark shown. Both are reset
		// otherwise, so a recycled row does not keep the old state.
		if (selectableIssue.selected) {
			currentHolder.setAlpha(0.5f)
			(itemView.findViewById<View>(ViewIds.checkMark) as ImageView).setVisible(true)

		} else {
			currentHolder.setAlpha(1.0f)
			(itemView.findViewById<View>(ViewIds.checkMark) as ImageView).setVisible(false)

		}

	}

}
