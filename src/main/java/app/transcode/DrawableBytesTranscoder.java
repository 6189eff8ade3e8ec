package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.Options;

/**
 * An {@link ResourceTranscoder} that covert {@link BitmapDrawable}s and {@link
 * GifDrawable}s into byte[] using the given {@link ResourceTranscoder}s
 */
public final class DrawableBytesTranscoder
    implements ResourceTranscoder<Drawable, byte[]> {
  private final BitmapPool bitmapPool;
  private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
  private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

  public DrawableBytesTranscoder(
      BitmapPool bitmapPool, ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
      ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {
    this.bitmapPool = bitmapPool;
    this.bitmapTranscoder = bitmapTranscoder;
    this.gifTranscoder = gifTranscoder;
  }

  @Override
  public Resource<byte[]> transcode(Resource<Drawable> toTranscode, Options options) {
    Drawable drawable = toTranscode.get();
    // BitmapDrawable is checked first; any drawable that is neither type yields null, so callers
    // must handle a null result.
    if (drawable instanceof BitmapDrawable) {
      // The drawable's bitmap is wrapped with the pool before it is handed to the bitmap
      // transcoder; toTranscode itself is not recycled here.
      return bitmapTranscoder.transcode(BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
    } else if (drawable instanceof GifDrawable) {
      // The same resource object is passed through, only retyped, so the GIF transcoder receives
      // the original Drawable resource.
      return gifTranscoder.transcode(toGifResource(toTranscode), options);
    } else {
      // We can only transcode Bitmap and Gif drawables.
      return null;
    }
  }

  // Casting to Resource<GifDrawable> is safe because we check the type of drawable before
  // calling this method.
  @SuppressWarnings("unchecked")
  private static Resource<GifDrawable> toGifResource(Resource<Drawable> toTranscode) {
    return (Resource<GifDrawable>) (Resource<?>) toTranscode;
  }
}
