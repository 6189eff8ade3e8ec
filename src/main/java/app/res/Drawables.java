/*
 * Holds the delete icon drawable id that the bookmarks list reads in place of R.
 */
package app.res;

/**
 * Drawable ids of the bookmarks list, by the names BookmarkFragment uses.
 */
public final class Drawables {

    private Drawables() {
    }

    public static final int deleteIcon = R.drawable.articles_delete_icon;
}
