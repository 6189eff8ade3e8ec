/*
 * Lets the user rotate and crop an image whose URI string arrives in the launching intent's
 * IMAGE_URI extra, then share the cropped result as a PNG. onCreate loads the image into the
 * CropImageView asynchronously and registers onCropComplete as its completion listener, while menu
 * taps route through onOptionsItemSelected. The screen alternates between an editing mode, where
 * the crop view and the crop and rotate items show, and a result mode, where the result image and
 * the share and cancel items show. cropImage leads to onCropComplete, which enters result mode,
 * and cancelCrop returns to editing.
 */
package com.valtalia.enews.cropper

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import com.theartofdev.edmodo.cropper.CropImageView
import res.LayoutIds
import res.MenuIds
import res.ViewIds
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class CropActivity : AppCompatActivity() {
    /**
     * The menu items stay null until onCreateOptionsMenu fills them, so the null-safe visibility
     * calls do nothing before the menu exists.
     */
    private var rotateRightItem: MenuItem? = null
    private var cropItem: MenuItem? = null
    private var shareItem: MenuItem? = null
    private var cancelItem: MenuItem? = null
    private var imageUri: Uri? = null
    /**
     * Assigned in onCreate only when the intent carries an IMAGE_URI string.
     */
    private lateinit var cropImageView: CropImageView
    /**
     * Assigned inside onCropComplete when the first crop finishes.
     */
    private lateinit var resultImageView: AppCompatImageView
    private var toolbar: Toolbar? = null
    private var rotateLeftItem: MenuItem? = null
    private val TAG: String = CropActivity::class.java.getSimpleName()

    /**
     * Returns to editing mode; the crop view still holds its image and rotation, so the user can
     * adjust and crop again.
     */
    private fun cancelCrop() {
        resultImageView.visibility = View.GONE
        cropImageView.visibility = View.VISIBLE
        cropItem?.setVisible(true)
        shareItem?.setVisible(false)
        cancelItem?.setVisible(false)
        rotateLeftItem?.setVisible(true)
        rotateRightItem?.setVisible(true)
    }

    /**
     * The crop runs asynchronously, and its result reaches onCropComplete through the listener
     * registered in onCreate.
     */
    private fun cropImage() {
        cropImageView.getCroppedImageAsync()
    }

    private fun shareImage() {
        // The cast relies on onCropComplete having put a bitmap into the result view with
        // setImageBitmap.
        val image = resultImageView.drawable as BitmapDrawable
        val bitmap = image.bitmap
        startShareIntent(saveBitmapToCache(bitmap))
    }

    private fun rotateImage(clockwise: Boolean) {
        // Each tap turns the image a quarter turn: 90 degrees for right, -90 for left.
        val rotation = if (clockwise) 90 else -90
        cropImageView.rotateImage(rotation)
    }

    private fun onCropComplete(view: CropImageView, result: CropImageView.CropResult) {
        // The cropped bitmap is read back from the view itself; the result argument is not read.
        val bitmap = view.getCroppedImage()
        cropItem?.setVisible(false)
        shareItem?.setVisible(true)
        cancelItem?.setVisible(true)
        rotateLeftItem?.setVisible(false)
        rotateRightItem?.setVisible(false)
        // Hiding the crop view leaves only the result image on screen.
        view.setVisibility(View.GONE)
        // The result view is looked up lazily on the first completed crop
        if (::resultImageView.isInitialized) {
            resultImageView.setVisibility(View.VISIBLE)
            resultImageView.setImageBitmap(bitmap)
        } else {
            resultImageView = findViewById<AppCompatImageView>(ViewIds.result_image_view)!!
            resultImageView.setVisibility(View.VISIBLE)
            resultImageView.setImageBitmap(bitmap)
        }
    }

    /**
     * Writes to one fixed file name, so each share overwrites the previous file; it returns null
     * when an IOException occurs.
     */
    private fun saveBitmapToCache(bitmap: Bitmap): Uri? {
        var uri: Uri? = null
        val imagesDir = File(cacheDir, "images")
        try {
            imagesDir.mkdirs()
            val file = File(imagesDir, "shared_image.png")
            val stream = FileOutputStream(file)
            // PNG is lossless, so the quality value 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)
            stream.flush()
            stream.close()
            // The authority packageName + ".provider" has to match a FileProvider registered under
            // that name for the URI to be issued.
            uri = FileProvider.getUriForFile(this, packageName + ".provider", file)
        } catch (e: IOException) {
            Log.d(TAG, "IOException while trying to write file for sharing: " + e.message)
        }
        return uri
    }

    /**
     * The read grant lets the receiving app open the content URI, and the image/png type matches
     * the saved format; when saving failed, the stream extra is null.
     */
    private fun startShareIntent(uri: Uri?) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.type = "image/png"
        this.startActivity(shareIntent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_crop)
        toolbar = findViewById<View>(ViewIds.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // The launching intent and its extras are checked step by step, and the crop view is
        // loaded and wired only when IMAGE_URI is present.
        val bundle = intent
        if (bundle != null) {
            val data = bundle.extras
            if (data != null) {
                val imgUriString = data.getString("IMAGE_URI")
                if (imgUriString != null) {
                    imageUri = Uri.parse(imgUriString)
                    cropImageView = findViewById<CropImageView>(ViewIds.crop_image_view)!!
                    cropImageView.setImageUriAsync(imageUri)
                    cropImageView.setOnCropImageCompleteListener { view, result -> onCropComplete(view, result) }
                }
            }
        }
    }

    /**
     * Stores the menu items so the mode switches can toggle them, and turns on the up arrow, which
     * onOptionsItemSelected treats as back.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(MenuIds.crop_menu, menu)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
        }
        if (menu != null) {
            rotateLeftItem = menu.findItem(ViewIds.rotate_left)
            rotateRightItem = menu.findItem(ViewIds.rotate_right)
            cropItem = menu.findItem(ViewIds.crop)
            shareItem = menu.findItem(ViewIds.share)
            cancelItem = menu.findItem(ViewIds.cancel)
        }
        return true
    }

    /**
     * Returns true for every item, so each tap counts as handled, including ids not listed here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        val id = item.itemId
        if (id == ViewIds.crop) {
            cropImage()
        } else if (id == ViewIds.share) {
            shareImage()
        } else if (id == ViewIds.cancel) {
            cancelCrop()
        } else if (id == ViewIds.rotate_left) {
            rotateImage(false)
        } else if (id == ViewIds.rotate_right) {
            rotateImage(true)
        } else if (id == android.R.id.home) {
            // The toolbar's up arrow behaves like the system back action.
            onBackPressed()
        }
        return true
    }
}
