/*
 * Decodes a page picture in two passes. The first reads only the bounds to pick a power-of-two
 * sample size; the second decodes the pixels at that size.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import app.storage.CacheManager;

/**
 * Loads a page picture from the app's files folder, sampled down to about the given size.
 */
public final class PageImageLoader {

    private PageImageLoader() {
    }

    /**
     * @param relativePath the picture's path under the files folder, e.g. "issue/OPS/p1.jpg"
     * @return the picture, or null when it can't be read
     */
    public static Bitmap load(String relativePath, int width, int height) {
        File file = CacheManager.getInstance().getEntryFile(relativePath);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        // Bounds decoding leaves no positive size when the file is missing or can't be decoded.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while both halved sides still reach the request. For example,
        // 2000x3000 with a 400x600 request stops at 4, giving 500x750; an image smaller than the
        // request keeps sample 1.
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
