/*
 * Extensions that load a URL into an ImageView through Picasso. An image can load as is, with one
 * drawable for both loading and error, or cropped to its top part.
 */
package app.util

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation

// Images come through the Picasso singleton (CoreModule sets it up).

fun ImageView.loadImage(url: String?) {
    Picasso.get().load(url).into(this)
}

fun ImageView.loadImageWithPlaceholder(url: String?, @DrawableRes placeholder: Int) {
    Picasso.get().load(url).placeholder(placeholder).error(placeholder).into(this)
}

/** Shows the top part of the image: its height divided by divideFactor, over the full width. */
fun ImageView.loadCroppedImage(url: String?, divideFactor: Float) {
    Picasso.get().load(url).transform(TopCrop(divideFactor)).into(this)
}

private class TopCrop(private val divideFactor: Float) : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        // Example: a 1200-row source with factor 3 keeps 400 rows. The clamp keeps between one row
        // and the full height, for example a factor of 0.5 keeps all rows.
        val height = (source.height / divideFactor).toInt().coerceIn(1, source.height)
        val cropped = Bitmap.createBitmap(source, 0, 0, source.width, height)
        // Picasso's Transformation contract has the source recycled when a different bitmap is
        // returned. createBitmap may return the source itself for a full-size crop.
        if (cropped != source) source.recycle()
        return cropped
    }

    /**
     * The key includes the factor, so Picasso caches crops with different factors separately.
     */
    override fun key(): String = "topCrop($divideFactor)"
}
