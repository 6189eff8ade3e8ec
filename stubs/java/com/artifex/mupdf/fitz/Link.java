/*
 * Stand-in for com.artifex.mupdf.fitz.Link of the MuPDF library, which Maven Central does not serve (see Document):
 * an area of a page and the URI it leads to.
 */
package com.artifex.mupdf.fitz;

public class Link {
    public Rect bounds;
    public String uri;

    public Link(Rect bounds, String uri) {
        this.bounds = bounds;
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "Link(bounds=" + bounds + ",uri=" + uri + ")";
    }
}
