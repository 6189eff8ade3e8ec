package com.artifex.mupdf.fitz;

/**
 * Stand-in for MuPDF's fitz.Document. Every document it opens is a PDFDocument.
 */
public abstract class Document {

    /** Opens a PDF file; the second argument (MuPDF's accelerator path) is not used. */
    public static Document openDocument(String path, String accelerator) {
        return new PDFDocument(new java.io.File(path));
    }
}
