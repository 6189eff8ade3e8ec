/*
 * Stores a Rect's edges as ints, flooring both x values and ceiling both y values, and prints them
 * as four space-separated numbers in brackets.
 */
package com.artifex.mupdf.fitz;

public class a_2 {
    public int a;
    public int b;
    public int c;
    public int d;

    public a_2(Rect bounds) {
        a = (int)Math.floor(bounds.x0);
        b = (int)Math.ceil(bounds.y0);
        c = (int)Math.floor(bounds.x1);
        d = (int)Math.ceil(bounds.y1);
    }

    @Override
    public String toString() {
        return "[" + a + " " + b + " " + c + " " + d + "]";
    }
}
