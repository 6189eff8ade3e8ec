package com.bumptech.glide.load;

import java.io.IOException;

/**
 * Both methods take the same source and options and may throw IOException.
 */
public interface f_2<T, Z> {
    boolean a(T source, d2.d_2 options) throws IOException;

    f2.c_2<Z> b(T source, int width, int height, d2.d_2 options) throws IOException;
}
