package res;

import com.twipemobile.hdc_nhd.R;

/**
 * bool resources of the reader and page viewer, by the names their code uses.
 */
public final class BoolResources {

    private BoolResources() {
    }

    public static final int use_article_page_view = R.bool.use_article_page_view;
}
