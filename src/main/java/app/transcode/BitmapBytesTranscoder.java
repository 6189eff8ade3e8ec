/*
 * Compresses a decoded Bitmap into encoded bytes, using JPEG at quality 100 by default.
 */
package app.transcode;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import bytes.ByteArrayResource;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;

/**
 * An {@link ResourceTranscoder} that converts {@link Bitmap}s to byte arrays using {@link
 * Bitmap#compress(android.graphics.Bitmap.CompressFormat, int, java.io.OutputStream)}.
 */
public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
  private final Bitmap.CompressFormat format;
  /**
   * Bitmap.compress reads this on a 0-100 scale; lossless formats such as PNG ignore it.
   */
  private final int quality;

  public BitmapBytesTranscoder() {
    this(Bitmap.CompressFormat.JPEG, 100);
  }

  public BitmapBytesTranscoder(Bitmap.CompressFormat format, int quality) {
    this.format = format;
    this.quality = quality;
  }

  @Override
  public Resource<byte[]> transcode(Resource<Bitmap> bitmapResource, Options options) {
    Bitmap bitmap = bitmapResource.get();
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    bitmap.compress(format, quality, os);
    // The bitmap is recycled only after compress has written every byte to os, because the
    // returned array no longer needs it.
    bitmapResource.recycle();
    return new ByteArrayResource(os.toByteArray());
  }
}
