package com.artifex.mupdf.viewer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;

import com.artifex.mupdf.fitz.Document;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

/**
 * Stand-in for the vendor MuPDF reader view: shows the first pages of a PDF (one, or two side by
 * side) as blank pages from the fitz stand-in (nothing is rendered), fitted to the width or to the height.
 */
public class ReaderView extends LinearLayout {

    private boolean fitToHeight = true;

    public ReaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** Lays out pages 0 .. count-1 of the file as blank pages (nothing is rendered); false when it can't be read. */
    boolean showPages(File pdf, int count, int densityDpi) {
        removeAllViews();
        try {
            Document document = Document.openDocument(pdf.getAbsolutePath());
            for (int i = 0; i < Math.min(count, document.countPages()); i++) {
                ImageView image = new ImageView(getContext());
                image.setBackgroundColor(Color.WHITE);
                image.setContentDescription(document.loadPage(i).toString());
                addView(image, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
            applyFit();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The view that shows page {@code index} of the screen, or this view when there is none. */
    public View getPageView(int index) {
        return index < getChildCount() ? getChildAt(index) : this;
    }

    /** Shows the given part of the page (relative to its size) as large as it fits. */
    public void zoomToRect(RectF area, LinkInfo link) {
        float width = Math.max(0.01f, area.width());
        float height = Math.max(0.01f, area.height());
        float scale = Math.min(1f / width, 1f / height);
        setPivotX(area.centerX() * getWidth());
        setPivotY(area.centerY() * getHeight());
        setScaleX(scale);
        setScaleY(scale);
    }

    public void toggleFit() {
        fitToHeight = !fitToHeight;
        applyFit();
    }

    public boolean isFitToHeight() {
        return fitToHeight;
    }

    /** 1 fits the width, 0 the height. */
    public void setFitMode(int mode) {
        fitToHeight = mode == 0;
        applyFit();
    }

    private void applyFit() {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setScaleType(fitToHeight ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_START);
        }
    }
}
