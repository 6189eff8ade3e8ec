/*
 * Implemented by screens whose menu toggles the shown item's bookmark.
 */
package app.bookmark3;

/**
 * A screen whose bookmark menu item adds or removes the bookmark of what it shows.
 */
public interface BookmarkListener {

    void toggleBookmark();
}
