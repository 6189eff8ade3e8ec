package app.bridge

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import c0.c_2
import com.squareup.picasso.r_2
import com.squareup.picasso.z_2
import com.twipemobile.hdc_nhd.R

class RoundedImageTarget(private val imageView: ImageView) : z_2 {

    init {
        // Tagging the view makes it hold a strong reference to this target. Picasso keeps targets
        // only weakly, so without the tag the target could be collected mid-load.
        imageView.setTag(R.id.rounded_imageview_target_id, this)
    }

    @Override
    override fun b(placeHolderDrawable: Drawable?) {
        imageView.setImageDrawable(placeHolderDrawable)
    }

    @Override
    override fun c(bitmap: Bitmap?, from: r_2.e_2?) {
        val roundedDrawable: c0.b_2 = c_2.a(imageView.getResources(), bitmap)
        roundedDrawable.e(true)
        imageView.setImageDrawable(roundedDrawable)
    }

    @Override
    override fun a(e: Exception?, errorDrawable: Drawable?) {
        imageView.setImageDrawable(errorDrawable)
    }

}
