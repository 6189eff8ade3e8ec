/*
 * Decodes in two passes: the first reads only the image size, and the second decodes at a
 * power-of-two sample size that stops doubling once another halving would bring both dimensions
 * below the limits.
 */
package helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.storage.CacheManager;

/**
 * Shows an issue image (a path in the issue cache) in an image view, decoded no larger than
 * needed for the given size.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(String path, ImageView imageView, int maxWidth, int maxHeight) {
        String file = CacheManager.getInstance().resolvePath(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        int sampleSize = 1;
        // Example: a 4000×3000 source with limits of 1000×1000 goes from 1 to 2 to 4, and then
        // stops because 500 and 375 are both below 1000, giving a 1000×750 bitmap.
        while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file, options);
        // When decoding fails, the view keeps whatever it showed before.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
