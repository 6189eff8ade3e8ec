/*
 * No-op Glide transformation: transform returns the input resource untouched, and nothing is added
 * to the disk cache key, so cached entries are unaffected.
 */
package app.imagedecode;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class EmptyTransformation<T> implements Transformation<T> {
    /**
     * getInstance casts this one shared instance to any T, which works because transform only
     * returns its argument.
     */
    private static final Transformation<?> EMPTY = new EmptyTransformation<>();

    private EmptyTransformation() {
    }

    @SuppressWarnings("unchecked")
    public static <T> EmptyTransformation<T> getInstance() {
        return (EmptyTransformation<T>) EMPTY;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public Resource<T> transform(
            Context context, Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }
}
