/*
 * Stand-in for com.artifex.mupdf.fitz.Page of the MuPDF library, which Maven Central does not serve (see Document).
 * A page is known by the file it comes from and its index there; it renders nothing.
 */
package com.artifex.mupdf.fitz;

import java.util.ArrayList;
import java.util.List;

public class Page {
    final String sourcePath;
    final int sourceIndex;
    final List<Link> links = new ArrayList<>();

    Page(String sourcePath, int sourceIndex) {
        this.sourcePath = sourcePath;
        this.sourceIndex = sourceIndex;
    }

    /** The page's links, or null when it has none (as MuPDF answers). */
    public Link[] getLinks() {
        return links.isEmpty() ? null : links.toArray(new Link[0]);
    }

    public Link createLink(Rect bounds, String uri) {
        Link link = new Link(bounds, uri);
        links.add(link);
        return link;
    }

    /** The name of the file the page comes from and its number there, e.g. "p003.pdf page 1". */
    @Override
    public String toString() {
        return new java.io.File(sourcePath).getName() + " page " + (sourceIndex + 1);
    }
}
