/*
 * Glide decoder base that accepts every ImageDecoder source and turns Glide's request options into
 * settings on the platform decoder. decode reads the decode format, downsample strategy, hardware
 * flag and preferred colour space, then hands the subclass a header listener through decodeBitmap.
 * The subclass runs the actual decode. The listener fires once the image header is read, when the
 * real size and colour space are known.
 */
package app.imagedecode;

import android.annotation.SuppressLint;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

/**
 * Base class for decoders using {@link android.graphics.ImageDecoder} to decode an image.
 *
 * @param <T> the type of the resource that will be decoded.
 */
public abstract class ImageDecoderBase<T> implements ResourceDecoder<ImageDecoder.Source, T> {

    /**
     * Shared HardwareConfigState that decides whether the requested size may use hardware bitmaps.
     */
    final HardwareConfigState downsampler = HardwareConfigState.getInstance();

    @Override
    public final boolean handles(ImageDecoder.Source source, Options options) {
        return true;
    }

    @Override
    public final Resource<T> decode(ImageDecoder.Source source, final int width, final int height, Options options) throws IOException {
        HardwareConfigState downsampler = this.downsampler;
        final DecodeFormat decodeFormat = options.get(Downsampler.DECODE_FORMAT);
        final DownsampleStrategy strategy = options.get(DownsampleStrategy.OPTION);
        // An absent ALLOW_HARDWARE_CONFIG option counts as false, which avoids unboxing a null
        // Boolean.
        final boolean hardwareConfigState =
                options.get(Downsampler.ALLOW_HARDWARE_CONFIG) != null && options.get(Downsampler.ALLOW_HARDWARE_CONFIG);
        final PreferredColorSpace colorSpace = options.get(Downsampler.PREFERRED_COLOR_SPACE);

        return decodeBitmap(
                source,
                width,
                height,
                new ImageDecoder.OnHeaderDecodedListener() {
                    @SuppressLint("Override")
                    @Override
                    public void onHeaderDecoded(
                            ImageDecoder decoder,
                            ImageDecoder.ImageInfo info,
                            ImageDecoder.Source source) {
                        // The hardware check uses the requested width and height, not the image's
                        // own size; when it is refused, the decoder falls back to software
                        // allocation.
                        final boolean isHardwareConfigSafe =
                                downsampler.isHardwareConfigAllowed(width, height, hardwareConfigState, false);
                        decoder.setAllocator(
                                isHardwareConfigSafe
                                        ? ImageDecoder.ALLOCATOR_HARDWARE
                                        : ImageDecoder.ALLOCATOR_SOFTWARE);
                        // PREFER_RGB_565 maps to the decoder's low-RAM memory policy.
                        if (decodeFormat == DecodeFormat.PREFER_RGB_565) {
                            decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
                        }
                        // Returning false makes incomplete or corrupt data abort the decode with
                        // the exception rather than yield a partial bitmap.
                        decoder.setOnPartialImageListener(
                                new ImageDecoder.OnPartialImageListener() {
                                    @Override
                                    public boolean onPartialImage(ImageDecoder.DecodeException decodeException) {
                                        return false;
                                    }
                                });

                        final Size size = info.getSize();
                        final int iWidth;
                        // Integer.MIN_VALUE is Glide's original-size marker, so in that dimension
                        // the image's own size becomes the target.
                        if (width == Integer.MIN_VALUE) {
                            iWidth = size.getWidth();
                        } else {
                            iWidth = width;
                        }
                        final int iHeight;
                        if (height == Integer.MIN_VALUE) {
                            iHeight = size.getHeight();
                        } else {
                            iHeight = height;
                        }

                        // The strategy yields one factor that is applied to both sides, which
                        // keeps the aspect ratio. Example: a 4000x3000 image with factor 0.25 gets
                        // a 1000x750 target, and Math.round turns fractional results into whole
                        // pixels.
                        float scaleFactor =
                                strategy.getScaleFactor(
                                        size.getWidth(),
                                        size.getHeight(),
                                        iWidth,
                                        iHeight
                                );

                        int currentWidth = Math.round(size.getWidth() * scaleFactor);
                        int currentHeight = Math.round(size.getHeight() * scaleFactor);
                        if (Log.isLoggable("ImageDecoder", Log.VERBOSE)) {
                            Log.v("ImageDecoder", "Resizing from ["
                                    + size.getWidth() + "x" + size.getHeight() + "]"
                                    + " to [" + currentWidth + "x" + currentHeight + "]"
                                    + " scaleFactor: " + scaleFactor);
                        }

                        decoder.setTargetSize(currentWidth, currentHeight);

                        // On P and later, Display P3 is chosen only when it is requested and the
                        // source colour space is wide-gamut; otherwise, and on O, sRGB is set.
                        // Below O no target colour space is set.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            final boolean isP3Eligible =
                                    colorSpace == PreferredColorSpace.DISPLAY_P3
                                            && info.getColorSpace() != null
                                            && info.getColorSpace().isWideGamut();
                            decoder.setTargetColorSpace(
                                    ColorSpace.get(
                                            isP3Eligible
                                                    ? ColorSpace.Named.DISPLAY_P3
                                                    : ColorSpace.Named.SRGB));
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
                        }
                    }
                });
    }

    /**
     * The settings above take effect only if the subclass passes this listener to ImageDecoder;
     * the subclass also wraps the decoded value in a Resource.
     */
    protected abstract Resource<T> decodeBitmap(
            ImageDecoder.Source source,
            int width,
            int height,
            ImageDecoder.OnHeaderDecodedListener listener)
            throws IOException;
}
