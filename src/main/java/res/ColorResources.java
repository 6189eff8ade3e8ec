package res;

import com.twipemobile.hdc_nhd.R;

/**
 * color resources of the reader and page viewer, by the names their code uses.
 */
public final class ColorResources {

    private ColorResources() {
    }

    public static final int loading_overlay_background = R.color.reader_loading_overlay;

    // The article screens' resources.
    public static final int selectedArticleBackground = R.color.articles_selected_article_background;
}
