/*
 * Shared dialog click listener that ignores every click; use instance, since the constructor is
 * private.
 */
package app.ads2;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    static final DialogInterface.OnClickListener instance = new NoOpClickListener();

    private NoOpClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
    }
}
