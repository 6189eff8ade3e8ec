package app.issues3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.issue2.IssueViewHolder as BaseIssueViewHolder
import com.twipemobile.hdc_nhd.R
import library.ui.LibraryListener

class IssueListAdapter(
	private val navigator: LibraryListener,
) : RecyclerView.Adapter<BaseIssueViewHolder>() {

	/**
	 * Assigned only inside updateData, so the diff always starts from the list the adapter last
	 * received.
	 */
	var issueData: ArrayList<REPSelectableIssue> = arrayListOf()
		private set

	/**
	 * Adapts two plain lists and two comparison lambdas into the DiffUtil callback.
	 */
	private inner class FromDiff<T>(
		private val oldData: List<T>,
		private val newData: List<T>,
		private val areItemsTheSameFun: (T, T) -> Boolean,
		private val areContentsTheSameFun: (T, T) -> Boolean
	) : DiffUtil.Callback() {
		override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
			areItemsTheSameFun(oldData[oldItemPosition], newData[newItemPosition])

		override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
			areContentsTheSameFun(oldData[oldItemPosition], newData[newItemPosition])

		override fun getOldListSize(): Int = oldData.size

		override fun getNewListSize(): Int = newData.size

	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseIssueViewHolder = IssueViewHolder(
		LayoutInflater.from(parent.context)
			.inflate(R.layout.library_issue_item, parent, false)
		        , navigator)

	override fun onBindViewHolder(holder: BaseIssueViewHolder, position: Int) {
		// The cast holds because onCreateViewHolder only creates IssueViewHolder instances.
		val issueHolder = holder as IssueViewHolder
		val o = issueData[position]
		issueHolder.bindIssue(o)
	}

	override fun getItemCount(): Int = issueData.size

	fun updateData(newData: List<REPSelectableIssue>) {

		// Items match when they are equal, and contents match when both hold the same publication
		// id.
		val diff = FromDiff(issueData, newData,
			{o, n->o == n},
			{o,n->o.issue.content.name == n.issue.content.name}).let {
			DiffUtil.calculateDiff(it)
		}
		// Tells the RecyclerView which rows were inserted, removed, moved or changed between the
		// old and new lists.
		diff.dispatchUpdatesTo(this)

		this.issueData = newData as ArrayList<REPSelectableIssue>
	}

}
