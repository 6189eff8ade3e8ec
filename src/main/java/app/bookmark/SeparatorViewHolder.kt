/*
 * Holds a separator row, showing the item's label and a top divider that is hidden only when this
 * item is the list's first element.
 */
package app.bookmark

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActionRowBinding
import bookmark.model.BookmarkItem

class SeparatorViewHolder(val binding: ActionRowBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bindItem(item: BookmarkItem, items: List<BookmarkItem>) {
        if(items.first() != item) {
            binding.topDivider.visibility = View.VISIBLE
        } else {
            binding.topDivider.visibility = View.GONE
        }

        binding.label.text = item.label
    }
}
