/*
 * Int constants holding the bookmarks list's string ids: the screen title, the removed message and
 * its undo action.
 */
package app.res;

/**
 * String ids of the bookmarks list, by the names BookmarkFragment uses.
 */
public final class Strings {

    private Strings() {
    }

    public static final int bookmarksTitle = R.string.articles_bookmarks_title;
    public static final int bookmarkRemoved = R.string.articles_bookmark_removed;
    public static final int undo = R.string.articles_undo;
}
