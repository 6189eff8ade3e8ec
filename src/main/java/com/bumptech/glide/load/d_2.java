/*
 * Asks each ImageHeaderParser, in list order, for an image's orientation or type, and returns the
 * first answer that is not -1 or UNKNOWN. The source can be an InputStream, a file-descriptor
 * rewinder or a ByteBuffer. Each public method wraps its source in an f_2 or g_2 callback, and
 * that callback restores the source after every parser. The loops in c and g then feed the parsers
 * to the callback one by one. A stream is wrapped in a pool-backed RecyclableBufferedInputStream
 * when it cannot be marked, so it can be reset between parsers.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class d_2 {

    public static int b(List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool byteArrayPool) throws IOException {
        // A null stream short-circuits to -1, the same value c returns when no parser recognises
        // the data.
        if (inputStream == null) {
            return -1;
        } else {
            // Wrapping is what makes the mark and reset below possible, because the parsers are
            // handed the wrapper and not the caller's stream.
            if (!inputStream.markSupported()) {
                inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
            }

            // The read limit is 5 × 1024 × 1024 bytes. Under the InputStream contract, reset may
            // fail if a parser reads past it.
            inputStream.mark(5242880);
            // A final copy is needed because inputStream may have been reassigned above, and the
            // anonymous callback can only capture an effectively final variable.
            final InputStream markedStream = inputStream;
            return c(list, new f_2() {
                @Override
                public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                    try {
                        int orientation = imageHeaderParser.getOrientation(markedStream, byteArrayPool);

                        return orientation;
                    } finally {
                        // Resetting in finally returns the stream to the mark whether the parser
                        // returned or threw, so the next parser starts from the same first byte.
                        markedStream.reset();
                    }

                }
            });
        }
    }

    /**
     * Instead of sharing one marked stream, each parser gets its own buffered stream opened on the
     * rewound descriptor.
     */
    public static int a(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return c(list, new f_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream is = null;

                // Calling rewindAndGet before opening puts the descriptor back at its start, so
                // every parser reads the data from the beginning.
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    int orientation = imageHeaderParser.getOrientation(is, byteArrayPool);

                    return orientation;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ex) {
                            // A failed close is ignored so that it cannot replace the orientation
                            // already being returned.
                            ;
                        }
                    }

                    // The second rewind leaves the descriptor at its start for the next parser and
                    // for the caller once this lookup ends.
                    rewinder.rewindAndGet();
                }

            }
        });
    }

    /**
     * Stops at the first parser that gives something other than -1; for example, parsers answering
     * -1 then 6 give 6, and any later parser is not called. An empty list, or a list where every
     * parser answers -1, gives -1. An IOException from a parser ends the loop and propagates.
     */
    private static int c(List<ImageHeaderParser> parsers, f_2 operation) throws IOException {
        int size = parsers.size();

        for (int i = 0; i < size; ++i) {
            ImageHeaderParser parser = parsers.get(i);
            int orientation = operation.a(parser);
            if (orientation != -1) {
                return orientation;
            }
        }

        return -1;
    }

    /**
     * Works like a, but asks each parser for the image type through fresh streams on the rewound
     * descriptor.
     */
    public static ImageHeaderParser.ImageType d(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return g(list, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return imageHeaderParser.getType(is);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ex) {
                            // do nothing
                        }
                    }
                    rewinder.rewindAndGet();
                }
            }
        });

    }

    /**
     * Works like b, but for the image type; a null stream gives UNKNOWN.
     */
    public static ImageHeaderParser.ImageType e(List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        } else {
            if (!inputStream.markSupported()) {
                inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
            }

            inputStream.mark(5242880);
            final InputStream markedStream = inputStream;
            return g(list, new g_2() {
                @Override
                public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                    try {
                        ImageHeaderParser.ImageType imageType = imageHeaderParser.getType(markedStream);
                        return imageType;
                    } finally {
                        markedStream.reset();
                    }
                }
            });
        }
    }

    /**
     * The buffer position is restored after each parser.
     */
    public static ImageHeaderParser.ImageType f(List<ImageHeaderParser> list, final ByteBuffer buffer) throws IOException {
        // A null buffer gives UNKNOWN without consulting any parser.
        return buffer == null ? ImageHeaderParser.ImageType.UNKNOWN : g(list, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                int position = buffer.position();
                try {
                    return imageHeaderParser.getType(buffer);
                } finally {
                    buffer.position(position);
                }
            }
        });
    }

    /**
     * Returns the first type that is not UNKNOWN; for example, UNKNOWN then JPEG gives JPEG. An
     * empty list gives UNKNOWN.
     */
    private static ImageHeaderParser.ImageType g(List<ImageHeaderParser> parsers, g_2 operation) throws IOException {
        int i = 0;
        for (int size = parsers.size(); i < size; ++i) {
            ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType type = operation.a(parser);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Callback that runs one parser against a source captured by the caller and returns its
     * orientation, or -1.
     */
    private interface f_2 {
        int a(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Callback that runs one parser against a captured source and returns its image type, or
     * UNKNOWN.
     */
    private interface g_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
    }
}
