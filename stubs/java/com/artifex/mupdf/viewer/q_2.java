/*
 * Stand-in for the page view of the MuPDF viewer (its ReaderView), which Maven Central does not serve (see c_2). It
 * lays the document's pages side by side, one plain child view a page, and renders nothing: the page's preview that
 * the caller shows beneath stays visible. Each page view is described by its source ("p003.pdf page 1"). The
 * stand-in reads no links from PDF files, so it reports no link taps.
 */
package com.artifex.mupdf.viewer;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

public class q_2 extends LinearLayout {
    private boolean fitHeight = true;

    q_2(Context context, c_2 owner) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < owner.core.document.countPages(); i++) {
            View pageView = new View(context);
            pageView.setContentDescription(owner.core.document.loadPage(i).toString());
            addView(pageView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /** The view of page i. */
    public View h(int i) {
        return getChildAt(i);
    }

    /** Switches between fit to height and fit to width. */
    public void G() {
        fitHeight = !fitHeight;
    }

    public boolean i() {
        return fitHeight;
    }

    /** 1 fits the pages to the width, 0 to the height. */
    public void D(int mode) {
        fitHeight = mode == 0;
    }

    /** Would zoom to the area of a table in an article; the stand-in shows the page as it is. */
    public void I(RectF area, d_2 link) {
    }
}
