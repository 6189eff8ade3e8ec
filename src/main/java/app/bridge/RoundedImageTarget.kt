/*
 * Picasso target for one ImageView. It shows the placeholder while loading, then the loaded bitmap
 * as a circular drawable, or the error drawable if the load fails.
 */
package app.bridge

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.twipemobile.hdc_nhd.R

class RoundedImageTarget(private val imageView: ImageView) : Target {

    init {
        // Picasso holds targets only weakly, so tagging the view with this object keeps it
        // reachable while the view lives.
        imageView.setTag(R.id.rounded_imageview_target_id, this)
    }

    @Override
    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        imageView.setImageDrawable(placeHolderDrawable)
    }

    @Override
    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        val roundedDrawable: RoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap)
        roundedDrawable.setCircular(true)
        imageView.setImageDrawable(roundedDrawable)
    }

    @Override
    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        imageView.setImageDrawable(errorDrawable)
    }

}
