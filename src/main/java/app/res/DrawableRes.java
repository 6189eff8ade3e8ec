/*
 * Int constants holding the reader's border drawable ids: the plain border, its dark overlay and
 * the selected border.
 */
package app.res;

/**
 * drawable resources of the reader, by the names its code uses.
 */
public final class DrawableRes {

    private DrawableRes() {
    }

    public static final int border = R.drawable.border;
    public static final int border_dark_overlay = R.drawable.border_dark_overlay;
    public static final int border_selected = R.drawable.border_selected;
}
