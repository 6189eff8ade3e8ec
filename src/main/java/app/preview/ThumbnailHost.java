/*
 * Callback surface for thumbnails: it supplies a Context and receives their taps and picture
 * changes.
 */
package app.preview;

import android.content.Context;

/**
 * The view that holds ThumbnailViews and hears their taps.
 */
public interface ThumbnailHost {

    Context getContext();

    /** The thumbnail of the page with this index was tapped. */
    void onThumbnailClicked(int pageIndex);

    /** A thumbnail's picture changed (its page finished downloading). */
    void onThumbnailChanged();
}
