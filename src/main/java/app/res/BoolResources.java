/*
 * Int constants holding the reader's bool resource ids, read in place of R.
 */
package app.res;

/**
 * bool resources of the reader, by the names its code uses.
 */
public final class BoolResources {

    private BoolResources() {
    }

    public static final int useArticlePageView = R.bool.use_article_page_view;
}
