/*
 * Holds a header row and shows the item's title in its label.
 */
package app.bookmark

import androidx.recyclerview.widget.RecyclerView
import app.binding.HeaderRowBinding
import bookmark.model.BookmarkItem

class HeaderViewHolder(val binding: HeaderRowBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bindTitle(item: BookmarkItem) {
        binding.label.text = item.title
    }

}
