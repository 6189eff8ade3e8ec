/*
 * Stand-in for the document core of the MuPDF viewer that DigitalPageAdapter uses (c_2.f()); the viewer library is not
 * served by Maven Central (see c_2). It holds the opened document and the display mode that the caller sets.
 */
package com.artifex.mupdf.viewer;

import com.artifex.mupdf.fitz.Document;

public class MuPDFCore {
    final Document document;
    int displayMode = 1;

    MuPDFCore(Document document) {
        this.document = document;
    }

    /** Sets the display mode from the orientation: 1 in portrait, 2 in landscape. */
    public void w(int mode) {
        displayMode = mode;
    }
}
