/*
 * Stand-in for the MuPDF viewer that DigitalPageAdapter shows a PDF page with (MuPDF's viewer and its fitz library
 * are not served by Maven Central). It opens the document through the fitz stand-in (com.artifex.mupdf.fitz) and
 * gives a plain page view (q_2) that renders nothing. Only the members that DigitalPageAdapter calls are here, under
 * its names: f() the core, g() the view, h() release, k(listener), l(preview view). Once the listener is set, the
 * stand-in reports the document ready (c_3.e()) on the main thread.
 */
package com.artifex.mupdf.viewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.artifex.mupdf.fitz.Document;

public class c_2 {

    /** What the viewer reports to its host. */
    public interface c_3 {
        /** Ready to move to the previous page (dragged past the first edge). */
        void a();

        /** The page was zoomed by a pinch, on a link (url, may be empty) or not. */
        void b(int pageIndex, String url, boolean isZoomDecreased, float scale);

        /** Ready to move to the next page (dragged past the last edge). */
        void c();

        /** The page was zoomed by a double tap, on a link (url, may be empty) or not. */
        void d(int pageIndex, String url, boolean isZoomDecreased, float scale);

        /** The document is shown. */
        void e();

        /** A link was tapped. */
        void f(d_2 linkInfo);
    }

    final MuPDFCore core;
    c_3 listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private q_2 readerView;
    private View previewView;

    /**
     * Opens the PDF at path. densityDpi, autoRotate (1 or 0), fixed (fixed layout page) and readerStyle set how a
     * renderer would draw; the stand-in draws nothing and keeps none of them.
     */
    public c_2(Context context, int densityDpi, String path, int autoRotate, boolean fixed, int readerStyle) {
        core = new MuPDFCore(Document.openDocument(path));
        readerView = new q_2(context, this);
    }

    public MuPDFCore f() {
        return core;
    }

    public q_2 g() {
        return readerView;
    }

    /** Releases the view: it is taken out of its parent and nothing is reported any more. */
    public void h() {
        listener = null;
        if (readerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) readerView.getParent()).removeView(readerView);
        }
    }

    public void k(c_3 listener) {
        this.listener = listener;
        mainHandler.post(() -> {
            if (this.listener != null) {
                this.listener.e();
            }
        });
    }

    /** The page's preview, shown beneath until the page is drawn; the stand-in draws nothing, so it stays. */
    public void l(View previewView) {
        this.previewView = previewView;
    }
}
