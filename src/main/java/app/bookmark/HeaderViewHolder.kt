package app.bookmark

import androidx.recyclerview.widget.RecyclerView
import app.binding.ActionRowBinding
import app.model.BookmarkItem

class HeaderViewHolder(val binding: ActionRowBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Headers show item.title, while separators show item.label.
     */
    fun bindTitle(item: BookmarkItem) {
        binding.label.text = item.title
    }

}
