/*
 * Callbacks a page renderer makes to its host: the context it works in, a picked page index, and
 * the end of loading.
 */
package app.render;

import android.content.Context;

/**
 * The host of a PageRenderer: the reader, which shows the page the user picks in the bar.
 */
public interface PageRendererListener {

    Context getContext();

    /** The user picked the page with this index in the bar. */
    void onPagePicked(int pageIndex);

    void onLoadFinished();
}
