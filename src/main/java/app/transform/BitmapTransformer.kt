/*
 * One bitmap operation: transform returns the changed bitmap (either side may be null), and name
 * identifies the operation.
 */
package app.transform

import android.graphics.Bitmap

/**
 * A transformation of a bitmap, named so that its results can be told apart (the shape of
 * Picasso's Transformation, as widgets.MatrixBitmapTransformation implements it).
 */
interface BitmapTransformer {
    fun transform(toTransform: Bitmap?): Bitmap?

    fun name(): String
}
