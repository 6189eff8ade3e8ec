/*
 * Lets a page adapter report and set whether a page widget is being operated.
 */
package adapter;

/**
 * An article page adapter whose pages can report that a widget is being operated; while it is,
 * SwipeAwareScrollView keeps the touch events.
 */
public interface PageAdapterListener {

    boolean isScrolling();

    void setScrolling(boolean scrolling);
}
