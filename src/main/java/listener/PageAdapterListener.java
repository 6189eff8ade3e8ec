/*
 * A single boolean query with no callback, so readiness has to be asked for.
 */
package listener;

/**
 * A page adapter that can tell whether its current page has finished loading.
 */
public interface PageAdapterListener {

    boolean isReady();
}
