/*
 * Groups ArticleInfo entries under a label, a code and an index, all set from outside. getArticles
 * returns the backing list itself, so adding through it or through addArticle changes the same
 * list, in insertion order.
 */
package app.issue;

import java.util.ArrayList;
import java.util.List;

public class Section {

    private List<ArticleInfo> articles = new ArrayList<>();
    private String label;
    private String code;
    private int index;

    public void addArticle(ArticleInfo article) {
        articles.add(article);
    }

    public List<ArticleInfo> getArticles() {
        return articles;
    }

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }

    public String getCode() {
        return code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
