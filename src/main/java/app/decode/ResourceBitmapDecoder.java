package app.decode;

import android.graphics.Bitmap;

import app.gifdecoder.ImageSource;
import app.options.Options;
import app.pool.BitmapPool;
import app.resource.Resource;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Decodes the next frame of an image source into a bitmap resource.
 */
public final class ResourceBitmapDecoder implements ResourceDecoder<ImageSource, Bitmap> {

    private final BitmapPool bitmapPool;

    public ResourceBitmapDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(ImageSource source, int width, int height, Options options) {
        // Width, height and options are not used. The frame is wrapped as produced and goes back
        // to the pool when the resource is recycled.
        return BitmapResource.obtain(source.getNextFrame(), bitmapPool);
    }

    @Override
    public boolean handles(ImageSource source, Options options) {
        return true;
    }

}
