package res;

import com.twipemobile.hdc_nhd.R;

/**
 * integer resources of the reader and page viewer, by the names their code uses.
 */
public final class IntResources {

    private IntResources() {
    }

    public static final int portraitColumns = R.integer.thumbnail_columns_portrait;
    public static final int landscapeColumns = R.integer.thumbnail_columns_landscape;
}
