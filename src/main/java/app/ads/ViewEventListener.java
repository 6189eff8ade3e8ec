/*
 * Callback contract for a view being attached and for start and stop events.
 */
package app.ads;

import android.view.View;

public interface ViewEventListener {
    void onViewAttached(final View view);

    void onStart();
    void onStop();
}
