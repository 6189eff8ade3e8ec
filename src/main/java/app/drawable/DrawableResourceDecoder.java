/*
 * Glide decoder that accepts every Drawable source and wraps it unchanged as a Resource, ignoring
 * the requested width, height and options; a null source yields a null resource.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;

public class DrawableResourceDecoder implements ResourceDecoder<Drawable, Drawable> {
    @Override
    public Resource<Drawable> decode(Drawable source, int width, int height,
                                     Options options) {
        return WrappedDrawableResource.wrap(source);
    }

    @Override
    public boolean handles(Drawable source, Options options) {
        return true;
    }
}
