package res;

import com.twipemobile.hdc_nhd.R;

/**
 * Styleable attributes of the older article list, by the names ExpandableListFragment uses.
 */
public final class StyleIds {

    private StyleIds() {
    }

    public static final int[] ATTRS = R.styleable.articles_ExpandableListFragment;
    public static final int GROUP_CLICKABLE = R.styleable.articles_ExpandableListFragment_articles_groupClickable;
}
