/*
 * Base for transformations that redraw a bitmap through a matrix supplied by a subclass, with
 * filtering on. The source is recycled whenever a different bitmap comes back, and a null input
 * gives null.
 */
package widgets

import android.graphics.Bitmap
import android.graphics.Matrix
import app.transform.BitmapTransformer

abstract class MatrixBitmapTransformation : BitmapTransformer {

    override fun transform(toTransform: Bitmap?): Bitmap? {
        val m = createMatrix()

        var t: Bitmap? = toTransform

        if (t != null) {
            t = applyMatrix(t, m)
        }

        // createBitmap may return the source itself, which must then stay usable
        if (t !== toTransform) {
            toTransform?.recycle()
        }
        return t
    }

    private fun applyMatrix(source: Bitmap, matrix: Matrix): Bitmap {
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true)
    }

    protected abstract fun createMatrix(): Matrix
}
