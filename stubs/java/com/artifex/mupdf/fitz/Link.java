package com.artifex.mupdf.fitz;

/**
 * Stand-in for MuPDF's fitz.Link: an area of a page and the address it leads to.
 */
public class Link {
    public Rect bounds;
    public String uri;

    public Link(Rect bounds, String uri) {
        this.bounds = bounds;
        this.uri = uri;
    }
}
