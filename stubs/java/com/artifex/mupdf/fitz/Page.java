package com.artifex.mupdf.fitz;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MuPDF's fitz.Page: one page of a PDF file, with the links added to it.
 */
public class Page {
    final File file;
    final int index;
    private final List<Link> links = new ArrayList<>();

    Page(File file, int index) {
        this.file = file;
        this.index = index;
    }

    /** The links added with createLink (the stand-in reads none from the file). */
    public Link[] getLinks() {
        return links.toArray(new Link[0]);
    }

    public Link createLink(Rect bounds, String uri) {
        Link link = new Link(bounds, uri);
        links.add(link);
        return link;
    }
}
