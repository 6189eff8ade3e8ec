package com.artifex.mupdf.viewer;

import com.artifex.mupdf.fitz.Link;

/**
 * Stand-in for the link report of the vendor MuPDF page viewer (MuPDF is not on Maven Central):
 * the link that was tapped.
 */
public class LinkInfo {
    public final Link link;

    public LinkInfo(Link link) {
        this.link = link;
    }

    @Override
    public String toString() {
        return "LinkInfo{" + (link == null ? null : link.uri) + "}";
    }
}
