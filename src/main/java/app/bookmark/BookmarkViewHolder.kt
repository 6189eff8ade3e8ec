package app.bookmark

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemRowBinding
import app.model.BookmarkItem
import app.res.ResourceIds
import app.util.BookmarkImages
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.drawable.c_2

class BookmarkViewHolder(val binding: ItemRowBinding) : RecyclerView.ViewHolder(binding.root) {

    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    fun bind(item: BookmarkItem, listener: BookmarkClickListener, items: List<BookmarkItem>) {
        // The last row has no successor. indexOf takes the first equal item, so equal duplicates
        // read the same neighbour.
        if(items.last() != item) {
            val nextItem = items[items.indexOf(item) + 1]
            if(nextItem.isHeader || nextItem.isSeparator) {
                binding.divider.setBackgroundColor(Color.WHITE)
            }
        }

        val titleContext = binding.tvTitle.context

        binding.tvTitle.text = BookmarkImages.formatTitle(item.bookmark, titleContext)
        binding.primaryText.text = item.bookmark?.name

        // Runs on Dispatchers.Main, so the view changes happen on the UI thread.
        scope.launch {
            val imagePath = item.bookmark?.imagePath
            // A null or empty imagePath hides the image view instead of loading.
            if (imagePath.isNullOrEmpty()) {
                binding.image.visibility = View.GONE
            } else {
                BookmarkImages.toImage(imagePath)?.let { imageBitmap ->
                    Glide.with(binding.tvTitle.context)
                        .load(imageBitmap)
                        .transition(c_2.h(1500))
                        .c().W(ResourceIds.firstResId)
                        .into(binding.image)

                }
            }
        }

        // The listener is set again on every bind so it captures this row's item, not one from an
        // earlier bind of a reused holder.
        binding.root.setOnClickListener { view -> onItemClick(listener, item, view) }
    }

    private fun onItemClick(listener: BookmarkClickListener, item: BookmarkItem, view: View) {
        listener.onClick(item.bookmark!!)
    }

}
