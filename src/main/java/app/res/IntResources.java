/*
 * Int constants holding the integer resource ids for the thumbnail column count in landscape and
 * in portrait.
 */
package app.res;

/**
 * integer resources of the reader, by the names its code uses.
 */
public final class IntResources {

    private IntResources() {
    }

    public static final int thumbnail_columns_landscape = R.integer.thumbnail_columns_landscape;
    public static final int thumbnail_columns_portrait = R.integer.thumbnail_columns_portrait;
}
