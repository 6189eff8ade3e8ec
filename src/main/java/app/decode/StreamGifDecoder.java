/*
 * Decodes an animated gif from a stream in two stages. First, handles requires that animation is
 * not disabled and that the header parsers report the data as GIF. Then decode copies the whole
 * stream into memory and passes it, as a ByteBuffer, to the injected buffer decoder. A read
 * failure is logged and gives a null result instead of an exception.
 */
package app.decode;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Decodes gif data from a stream by reading it fully and handing the bytes to a buffer decoder.
 */
public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {

    private final List<ImageHeaderParser> parsers;
    private final ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder;
    private final ArrayPool arrayPool;

    public StreamGifDecoder(List<ImageHeaderParser> parsers, ResourceDecoder<ByteBuffer, GifDrawable> bufferDecoder, ArrayPool arrayPool) {
        this.parsers = parsers;
        this.byteBufferDecoder = bufferDecoder;
        this.arrayPool = arrayPool;
    }

    @Override
    public Resource<GifDrawable> decode(InputStream source, int width, int height, Options options) throws IOException {
        byte[] data = readStream(source);
        // A null array means the read failed, so no resource is returned and nothing is thrown.
        if (data == null) {
            return null;
        }
        // Wrapping uses the array without copying, so the buffer covers exactly the bytes read,
        // starting at position zero.
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return byteBufferDecoder.decode(byteBuffer, width, height, options);
    }

    /**
     * Reads the stream fully into a byte[].
     */
    private static byte[] readStream(InputStream inputStream) {
        // The output starts at 16 KiB and grows as needed, and the stream is read in chunks of up
        // to 16 KiB. For example, a 40 KiB stream might arrive as reads of 16, 16 and 8 KiB.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(16 * 1024);
        try {
            byte[] buffer = new byte[16 * 1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
        } catch (IOException e) {
            if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
            // Any data read before the failure is discarded.
            return null;
        }
        return baos.toByteArray();
    }

    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
        // With animation disabled, this decoder declines the stream whatever its contents.
        if (options.get(GifOptions.DISABLE_ANIMATION)) {
            return false;
        }
        // Only the header type is checked here; the array pool is passed on to the header parsing
        // utility.
        return ImageHeaderParserUtils.getType(parsers, source, arrayPool) == ImageHeaderParser.ImageType.GIF;
    }

}
