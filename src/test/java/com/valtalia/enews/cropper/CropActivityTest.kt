/*
 * Runs the crop screen on a 200 by 100 snapshot whose left half is red and right half blue. The
 * test waits for the image to load and drags the crop window's top-left corner to the image's
 * midline, leaving only the blue half. It then crops and shares, and the shared PNG read back from
 * the cache must be a 100 by 100 blue square. Native graphics mode keeps real pixels through
 * compress and decode.
 */
package com.valtalia.enews.cropper

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.theartofdev.edmodo.cropper.CropImageView
import com.twipemobile.hdc_nhd.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropActivityTest {

    /** A page snapshot as the page screens write it: left half red, right half blue, opened as a file:// URI. */
    private fun pageSnapshot(): String {
        val bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        for (x in 0 until 200) for (y in 0 until 100) bitmap.setPixel(x, y, if (x < 100) Color.RED else Color.BLUE)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "images/snapshot_image.png")
        file.parentFile!!.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return "file://" + file.absolutePath
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        // Each event gets a fresh timestamp, and the three calls below form one down, move and up
        // gesture at the given view coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }

    @Test
    fun cropsTheChosenPartOfThePageAndSharesItAsAnImage() {
        val intent = Intent("com.valtalia.enews.cropper.action.VIEW")
            .setClass(RuntimeEnvironment.getApplication(), CropActivity::class.java)
            .putExtra("IMAGE_URI", pageSnapshot())
        // visible() attaches the window so that the crop view is measured and laid out, which the
        // coordinate arithmetic below needs.
        val activity = Robolectric.buildActivity(CropActivity::class.java, intent).setup().visible().get()
        val cropView = activity.findViewById<CropImageView>(R.id.crop_image_view)!!
        // The image loads in the background. The loop sleeps in real time and drains the main
        // looper until a crop can be made, giving up after five seconds.
        val deadline = System.currentTimeMillis() + 5000
        while (cropView.croppedImage == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // The image is fitted in the view and centred; drag its top-left corner to the middle of the image.
        val scale = minOf(cropView.width / 200f, cropView.height / 100f)
        val left = (cropView.width - 200 * scale) / 2
        val top = (cropView.height - 100 * scale) / 2
        touch(cropView, MotionEvent.ACTION_DOWN, left, top)
        touch(cropView, MotionEvent.ACTION_MOVE, left + 100 * scale, top)
        touch(cropView, MotionEvent.ACTION_UP, left + 100 * scale, top)

        shadowOf(activity).clickMenuItem(R.id.crop)
        shadowOf(Looper.getMainLooper()).idle()
        // After cropping, the screen swaps the crop view for the result view.
        assertEquals(View.GONE, cropView.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.result_image_view)!!.visibility)

        shadowOf(activity).clickMenuItem(R.id.share)
        val shared = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertEquals("image/png", shared.type)
        // The image is shared as a content URI from the app's file provider, not as a raw file
        // path.
        val uri = shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        assertNotNull(uri)
        assertEquals("com.twipemobile.hdc_nhd.provider", uri!!.authority)
        // The provider's path "images" is the cache folder images/ (res/xml/rest_provider_paths.xml).
        assertEquals("/images/shared_image.png", uri.path)
        val image = File(activity.cacheDir, "images/shared_image.png").inputStream().use { BitmapFactory.decodeStream(it) }
        // The crop keeps the right 100 of the 200 columns and all 100 rows, so it is 100 by 100.
        assertEquals(100, image.width)
        assertEquals(100, image.height)
        // The pixel at (10, 50) lies near the crop's left edge, which was just right of the
        // source's midline, in the blue half.
        assertEquals(Color.BLUE, image.getPixel(10, 50))
    }
}
