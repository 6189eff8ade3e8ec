/*
 * Int constant holding the reader's thumbnail size dimen id.
 */
package app.res;

/**
 * dimen resources of the reader, by the names its code uses.
 */
public final class DimenRes {

    private DimenRes() {
    }

    public static final int thumbnail_size = R.dimen.thumbnail_size;
}
