/*
 * Shows a flat list of BookmarkItem rows as three kinds of view: header rows with a title,
 * bookmark rows, and separator rows with a label. ListAdapter diffs each submitted list with
 * BookmarkDiffCallback. getItemViewType picks the row kind, and onCreateViewHolder inflates the
 * matching binding. onBindViewHolder passes the item, and for bookmark and separator rows the
 * whole currentList as well, so those rows can look at their neighbours.
 */
package app.bookmark

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActionRowBinding
import app.binding.HeaderRowBinding
import app.binding.ItemRowBinding
import bookmark.model.BookmarkItem

class BookmarkAdapter(private var listener: BookmarkClickListener) : ListAdapter<BookmarkItem, RecyclerView.ViewHolder>(BookmarkDiffCallback()) {

    private var headerViewType = 0
    private val bookmarkViewType = 1
    private val separatorViewType = 2

    override fun getItemViewType(position: Int): Int {
        return when {
            // Separator is tested before header, so an item flagged as both is shown as a
            // separator.
            getItem(position).isSeparator -> separatorViewType
            getItem(position).isHeader -> headerViewType
            else -> bookmarkViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is BookmarkViewHolder -> holder.bind(getItem(position), listener, currentList)
            is HeaderViewHolder -> holder.bindTitle(getItem(position))
            else -> (holder as SeparatorViewHolder).bindItem(getItem(position), currentList)
        }
    }

    /**
     * Any unknown view type falls back to a separator row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when(viewType) {
        headerViewType -> {
            HeaderViewHolder((HeaderRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)))
        }
        bookmarkViewType -> {
            val view = (ItemRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            BookmarkViewHolder(view)
        }
        separatorViewType -> SeparatorViewHolder(
            (ActionRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)))

        else -> SeparatorViewHolder(
            (ActionRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)))
    }

    class BookmarkDiffCallback : DiffUtil.ItemCallback<BookmarkItem>() {
        override fun areItemsTheSame(oldItem: BookmarkItem, newItem: BookmarkItem): Boolean {
            // Rows without a bookmark all have a null id here, so any two of them count as the
            // same item, and areContentsTheSame decides whether they rebind.
            return oldItem.bookmark?.id == newItem.bookmark?.id
        }

        override fun areContentsTheSame(oldItem: BookmarkItem, newItem: BookmarkItem): Boolean {
            return oldItem == newItem
        }
    }

}
