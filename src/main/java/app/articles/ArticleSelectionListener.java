/*
 * Callback that reports a tapped article together with the isBodyPage flag.
 */
package app.articles;

import app.issue.Article;

public interface ArticleSelectionListener {

    void onItemSelected(Article article, boolean isBodyPage);
}
