/*
 * Int constants holding the layout ids of the dual-page and single-page preview layouts.
 */
package app.res;

/**
 * layout resources of the reader, by the names its code uses.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int pagePreviewLayoutDual = R.layout.page_preview_dual;
    public static final int pagePreviewLayoutThird = R.layout.page_preview_single;
}
