/*
 * Turns a GifDecoder into a single bitmap resource by taking the frame getNextFrame returns and
 * wrapping it with the bitmap pool. It accepts every source and ignores the requested size and
 * options.
 */
package app.decode;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Decodes the next frame of an image source into a bitmap resource.
 */
public final class ResourceBitmapDecoder implements ResourceDecoder<GifDecoder, Bitmap> {

    private final BitmapPool bitmapPool;

    public ResourceBitmapDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(GifDecoder source, int width, int height, Options options) {
        // BitmapResource.obtain gives null when the frame is null, so a missing frame yields no
        // resource. The pool lets the resource hand its bitmap back when it is recycled.
        return BitmapResource.obtain(source.getNextFrame(), bitmapPool);
    }

    @Override
    public boolean handles(GifDecoder source, Options options) {
        return true;
    }

}
