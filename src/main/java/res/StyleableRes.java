package res;

import com.twipemobile.hdc_nhd.R;

/**
 * Styleable attributes of the article list fragment, by the names IssueFragment uses.
 */
public final class StyleableRes {

    private StyleableRes() {
    }

    public static final int[] issueFragment = R.styleable.articles_IssueFragment;
    public static final int issueFragmentFlag = R.styleable.articles_IssueFragment_articles_issueFragmentFlag;
}
