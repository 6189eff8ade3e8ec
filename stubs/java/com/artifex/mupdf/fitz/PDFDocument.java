package com.artifex.mupdf.fitz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MuPDF's fitz.PDFDocument, built on the platform's PdfRenderer and PdfDocument: pages
 * can be taken from other documents (graftPage) and the result saved as a new PDF whose pages are
 * drawn from their sources.
 */
public class PDFDocument extends Document {

    private final List<Page> pages = new ArrayList<>();

    PDFDocument(File file) {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                pages.add(new Page(file, i));
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot open " + file, e);
        }
    }

    public int countPages() {
        return pages.size();
    }

    public Page loadPage(int index) {
        return pages.get(index);
    }

    /** Inserts page {@code sourceIndex} of {@code source} at position {@code at}. */
    public void graftPage(int at, PDFDocument source, int sourceIndex) {
        Page page = source.pages.get(sourceIndex);
        pages.add(at, new Page(page.file, page.index));
    }

    /** Writes the pages to {@code path}; the options argument is not used. */
    public void save(String path, String options) {
        PdfDocument out = new PdfDocument();
        try {
            for (int i = 0; i < pages.size(); i++) {
                Page page = pages.get(i);
                try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(page.file, ParcelFileDescriptor.MODE_READ_ONLY);
                     PdfRenderer renderer = new PdfRenderer(fd);
                     PdfRenderer.Page source = renderer.openPage(page.index)) {
                    Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    source.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    PdfDocument.Page target = out.startPage(new PdfDocument.PageInfo.Builder(source.getWidth(), source.getHeight(), i + 1).create());
                    Canvas canvas = target.getCanvas();
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    out.finishPage(target);
                    bitmap.recycle();
                }
            }
            try (FileOutputStream stream = new FileOutputStream(path)) {
                out.writeTo(stream);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot save " + path, e);
        } finally {
            out.close();
        }
    }
}
