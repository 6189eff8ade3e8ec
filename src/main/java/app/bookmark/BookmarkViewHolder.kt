/*
 * Binds one bookmark row: its title and name text, an optional image loaded with Glide inside a
 * main-thread coroutine, a divider colour chosen from the next row, and a click that hands the
 * bookmark to the listener.
 */
package app.bookmark

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemRowBinding
import bookmark.model.BookmarkItem
import app.res.ResourceIdsA
import app.util.BookmarkImages
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class BookmarkViewHolder(val binding: ItemRowBinding) : RecyclerView.ViewHolder(binding.root) {

    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    fun bind(item: BookmarkItem, listener: BookmarkClickListener, items: List<BookmarkItem>) {
        // The next row is found with indexOf. The divider is white above a header or separator and
        // light gray above another bookmark, and the last row's divider is left as it is.
        if(items.last() != item) {
            val nextItem = items[items.indexOf(item) + 1]
            binding.divider.setBackgroundColor(if (nextItem.isHeader || nextItem.isSeparator) Color.WHITE else Color.LTGRAY)
        }

        val titleContext = binding.secondaryText.context

        binding.secondaryText.text = BookmarkImages.formatTitle(item.bookmark, titleContext)
        binding.primaryText.text = item.bookmark?.name

        scope.launch {
            val imagePath = item.bookmark?.imagePath
            // A null or empty imagePath hides the image view; otherwise the view is shown and
            // Glide fades the loaded bitmap in over 1500 ms.
            if (imagePath.isNullOrEmpty()) {
                binding.image.visibility = View.GONE
            } else {
                binding.image.visibility = View.VISIBLE
                BookmarkImages.toImage(imagePath)?.let { imageBitmap ->
                    Glide.with(binding.secondaryText.context)
                        .load(imageBitmap)
                        .transition(DrawableTransitionOptions.withCrossFade(1500))
                        .centerCrop().placeholder(ResourceIdsA.firstResId)
                        .into(binding.image)

                }
            }
        }

        binding.root.setOnClickListener { view -> onItemClick(listener, item, view) }
    }

    private fun onItemClick(listener: BookmarkClickListener, item: BookmarkItem, view: View) {
        // A bookmark row whose item has no bookmark throws NullPointerException here when clicked.
        listener.onClick(item.bookmark!!)
    }

}
