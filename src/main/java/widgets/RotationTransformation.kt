/*
 * Rotates bitmaps by a fixed angle in degrees, reusing one Matrix that setRotate resets on each
 * call.
 */
package widgets

import android.graphics.Matrix

class RotationTransformation(private val angle: Float) : MatrixBitmapTransformation() {

    private val matrix = Matrix()

    override fun name(): String {
        return RotationTransformation::class.java.simpleName
    }

    override fun createMatrix(): Matrix {
        matrix.setRotate(angle)
        return matrix
    }
}
