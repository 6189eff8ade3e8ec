/*
 * Reports whether a page carries any article that is not a placeholder.
 */
package app.images;

import app.issue.ArticleInfo;
import app.issue.Page2;

import java.util.Iterator;

public enum SectionCompletion {
    INSTANCE;

    static {
        INSTANCE.name();
    }

    public boolean hasIncompleteSections(Page2 page) {
        Iterator i = page.getArticles().iterator();

        while(i.hasNext()) {
            ArticleInfo article = (ArticleInfo)i.next();
            // Returns true at the first non-placeholder. An empty list, or one holding only
            // placeholders, gives false.
            if (!article.isPlaceholder()) {
                return true;
            }
        }

        return false;
    }

}
