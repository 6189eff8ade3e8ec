package res;

import com.twipemobile.hdc_nhd.R;

/**
 * dimen resources of the reader and page viewer, by the names their code uses.
 */
public final class DimenRes {

    private DimenRes() {
    }

    public static final int thumbnailSize = R.dimen.thumbnail_size;
    public static final int top_bar_height = R.dimen.reader_top_bar_height;

    // The article screens' resources.
    public static final int articleImageHeight = R.dimen.articles_article_image_height;
}
