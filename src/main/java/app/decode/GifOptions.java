/*
 * Declares two memory-only decode options for gif decoders: a decode format defaulting to
 * DecodeFormat.DEFAULT, and a flag, false by default, that turns animated decoding off.
 */
package app.decode;

import com.bumptech.glide.load.Option;

import com.bumptech.glide.load.DecodeFormat;

/**
 * Named options used by gif resource decoders.
 *
 **/

public final class GifOptions {
    public static final Option<DecodeFormat> DECODE_FORMAT =
            Option.memory(
                    "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);

    public static final Option<Boolean> DISABLE_ANIMATION =
            Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", false);
}
