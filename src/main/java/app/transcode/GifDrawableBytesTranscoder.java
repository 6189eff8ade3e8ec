/*
 * Copies a GifDrawable's encoded source buffer into a byte array, so the output is the GIF data as
 * it was and not a new encoding of its frames.
 */
package app.transcode;

import java.nio.ByteBuffer;

import bytes.ByteArrayResource;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.util.ByteBufferUtil;

/**
 * An {@link ResourceTranscoder} that converts {@link GifDrawable}s to byte arrays.
 */
public class GifDrawableBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {
  @Override
  public Resource<byte[]> transcode(Resource<GifDrawable> toTranscode, Options options) {
    GifDrawable gifData = toTranscode.get();
    ByteBuffer byteBuffer = gifData.getBuffer();
    // ByteBufferUtil.toBytes copies the buffer's contents into a new array for the byte resource.
    return new ByteArrayResource(ByteBufferUtil.toBytes(byteBuffer));
  }
}
