package app.bookmark3;

/**
 * A reader screen whose bookmark button adds the shown page or article to the bookmarks, or
 * removes it when it is already there.
 */
public interface BookmarkListener {

    void toggleBookmark();
}
