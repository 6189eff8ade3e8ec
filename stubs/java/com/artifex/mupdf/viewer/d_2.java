/*
 * Stand-in for the link info of the MuPDF viewer that DigitalPageAdapter receives when a link is tapped (see c_2):
 * field a is the tapped link (its uri is the link's target).
 */
package com.artifex.mupdf.viewer;

import com.artifex.mupdf.fitz.Link;

public class d_2 {
    public final Link a;

    public d_2(Link link) {
        this.a = link;
    }

    @Override
    public String toString() {
        return String.valueOf(a);
    }
}
