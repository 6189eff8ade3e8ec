/*
 * Stand-in for com.artifex.mupdf.fitz.PDFDocument of the MuPDF library, which Maven Central does not serve (see
 * Document). save writes the stand-in's own form, one line a page and one a link:
 *   %MuPDF-stand-in document
 *   page <index in its source file> <source file path>
 *   link <x0> <y0> <x1> <y1> <uri>
 */
package com.artifex.mupdf.fitz;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class PDFDocument extends Document {

    PDFDocument() {
    }

    /** Inserts page srcPage of src at position 'at' (the end when 'at' is past it); links are not copied. */
    public void graftPage(int at, PDFDocument src, int srcPage) {
        Page page = src.loadPage(srcPage);
        pages.add(Math.min(Math.max(at, 0), pages.size()), new Page(page.sourcePath, page.sourceIndex));
    }

    /** The options (MuPDF's save flags) are not used by the stand-in. */
    public void save(String filename, String options) {
        try (Writer out = new FileWriter(filename)) {
            out.write(STAND_IN_HEADER + "\n");
            for (Page page : pages) {
                out.write("page " + page.sourceIndex + " " + page.sourcePath + "\n");
                for (Link link : page.links) {
                    Rect r = link.bounds;
                    out.write("link " + r.x0 + " " + r.y0 + " " + r.x1 + " " + r.y1 + " " + link.uri + "\n");
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("cannot save document: " + filename, e);
        }
    }
}
