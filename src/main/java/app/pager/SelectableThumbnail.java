/*
 * Lets the page bar mark a thumbnail as current and release its pictures.
 */
package app.pager;

/**
 * A page thumbnail that can be marked as the current page and that frees its pictures when
 * dropped.
 */
public interface SelectableThumbnail {

    void select();

    void deselect();

    /** Frees the pictures and stops listening for downloads. */
    void recycle();
}
