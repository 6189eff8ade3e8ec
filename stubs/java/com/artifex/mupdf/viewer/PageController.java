package com.artifex.mupdf.viewer;

import android.content.Context;
import android.view.View;

import java.io.File;

/**
 * Stand-in for the vendor MuPDF page controller of a page holder (MuPDF is not on Maven Central):
 * it shows one PDF page file in a ReaderView, one or two pages per screen, and tells its listener
 * when the page is ready.
 */
public class PageController {

    /** What the page view reports. */
    public interface Listener {
        void onReadyToMoveToPreviousPage();

        void onScaleOnPage(int pageIndex, String url, boolean zoomedOut, float scale);

        void onReadyToMoveToNextPage();

        void onDoubleTapOnPage(int pageIndex, String url, boolean zoomedOut, float scale);

        void onPageReady();

        void onLinkClicked(LinkInfo link);
    }

    private final File pdf;
    private final int densityDpi;
    private final ReaderView view;
    private int pagesPerScreen = 1;
    private View loadingView;
    private Listener listener;

    /**
     * @param autoRotate 1 to follow the device's rotation (the stand-in always does)
     * @param fixedLayout whether the page keeps its own layout (the stand-in always shows it as is)
     * @param readerStyle the viewer style number of the settings (not used by the stand-in)
     */
    public PageController(Context context, int densityDpi, String pdfPath, int autoRotate, boolean fixedLayout, int readerStyle) {
        this.pdf = new File(pdfPath);
        this.densityDpi = densityDpi;
        this.view = new ReaderView(context);
    }

    /** The layout settings of the controller (itself). */
    public PageController getLayout() {
        return this;
    }

    public void setPagesPerScreen(int pages) {
        this.pagesPerScreen = pages;
    }

    /** The view shown while the page is drawn; it is hidden once the page is ready. */
    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /** Sets the listener and draws the page; the listener hears onPageReady when it shows. */
    public void setListener(Listener listener) {
        this.listener = listener;
        if (view.showPages(pdf, pagesPerScreen, densityDpi)) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            listener.onPageReady();
        }
    }

    public ReaderView getView() {
        return view;
    }

    public void destroy() {
        view.removeAllViews();
        listener = null;
    }
}
