/*
 * Feeds a RecyclerView with issues grouped so the first row holds up to three of the latest issues
 * and every later row holds one. updateData regroups the list, diffs it against the current groups
 * and dispatches fine-grained notifications, scrolling to the top when rows appear at the start.
 * The attached RecyclerView is kept only between attach and detach, for that scroll.
 */
package app.issues2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import app.issue2.IssueDataHolder
import app.issue2.IssueViewHolder
import app.issue2.TripleIssueViewHolder
import com.twipemobile.hdc_nhd.R
import db.Issue
import issues.IssueListener
import java.util.Comparator

internal class IssueListAdapter(
    private val navigator: IssueListener
) : RecyclerView.Adapter<IssueViewHolder>() {
    private var recyclerView: RecyclerView? = null
    var issueGroups: List<IssueDataHolder> = emptyList()
        private set

    fun updateData(data: List<Issue>) {
        val freshData = groupIssues(data)
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Contents match when the groups hold the same issues, while items match on issue
                // ids, so a group with the same ids but changed data is reported as changed rather
                // than replaced.
                return issueGroups[oldItemPosition].hasSameIssues(freshData[newItemPosition])
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return issueGroups[oldItemPosition].hasSameIssueIds(freshData[newItemPosition])
            }

            override fun getNewListSize(): Int = freshData.size
            override fun getOldListSize(): Int = issueGroups.size
        })

        // Swapped in after the diff has been computed against the old groups but before dispatch,
        // so rebinds triggered by the notifications read the new groups.
        issueGroups = freshData

        var scrollPositionReset = false

        diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onMoved(fromPosition: Int, toPosition: Int) {
                this@IssueListAdapter.notifyItemMoved(fromPosition, toPosition)
            }

            override fun onInserted(position: Int, count: Int) {
                // Any insertion at position 0, such as a newer issue arriving, sets the flag;
                // inserts further down leave it as it was.
                scrollPositionReset = scrollPositionReset || position == 0
                this@IssueListAdapter.notifyItemRangeInserted(position, count)
            }

            override fun onRemoved(position: Int, count: Int) {
                this@IssueListAdapter.notifyItemRangeRemoved(position, count)
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                this@IssueListAdapter.notifyItemRangeChanged(position, count, payload)
            }
        })

        // Reset scroll position if a new item has been inserted at the top
        if (scrollPositionReset) {
            recyclerView?.scrollToPosition(0)
        }
    }

    private fun groupIssues(data: List<Issue>): List<IssueDataHolder> {
        val groups = mutableListOf<IssueDataHolder>()

        // An empty list gives no groups. The first entry is taken to carry the
        // latest publication date.
        if (data.isEmpty()) return groups
        val latestIssueDate = data.first().model.issueEpoch
        val singleList = data.filter { issue -> issue.model.issueEpoch == latestIssueDate }

        // Takes at most three issues, in feed order, that share the first entry's date, then sorts
        // them by model.order; sortedWith is stable, so ties keep feed order.
        val latestIssues = singleList.take(3).sortedWith(IssueDateComparator())
        groups.add(IssueDataHolder(latestIssues))

        // The remaining issues, from index latestIssues.size on, each become a one-issue group:
        // with four issues on the latest date and one older, the header holds three and rows 1 and
        // 2 hold the fourth and the older one.
        groups.addAll(data.subList(latestIssues.size, data.size).map { IssueDataHolder(it) })

        return groups
    }

    init {
        // Ids come from getItemId, the hash of a group's issueNames, so a group keeps its id
        // across updates while its names stay the same.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): IssueViewHolder {
        return when (viewType) {
            0 -> TripleIssueViewHolder(
                view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.issues_header, viewGroup, false),
                navigator = navigator
            )
            else -> IssueItemViewHolder(
                view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.issue_item, viewGroup, false),
                navigator = navigator
            )
        }
    }

    override fun onBindViewHolder(holder: IssueViewHolder, position: Int) {
        val singleIssueHolder = issueGroups[position]

        holder.bindIssues(*singleIssueHolder.issues.toTypedArray())
    }

    override fun getItemCount(): Int = issueGroups.size

    override fun getItemId(position: Int): Long = issueGroups[position].issueNames.hashCode().toLong()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)

        this.recyclerView = null
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 always uses the header type, even when the header group holds fewer than
        // three issues.
        return if (position == 0) {
            0
        } else {
            1
        }
    }

    /**
     * Sorts ascending by the feed order, not by date.
     */
    class IssueDateComparator : Comparator<Issue> {
        override fun compare(n1: Issue, n2: Issue): Int {
            return compareValues(n1.model.order, n2.model.order)
        }
    }
}
