/*
 * Base class for background work. submit passes one shared TaskRunnable to km.b.q and returns its
 * vv1; when that runnable runs, it sets runningThread and calls doInBackground.
 */
package app.ads2;

import com.google.android.gms.internal.ads.km;
import com.google.android.gms.internal.ads.vv1;

public abstract class ThreadedTask {

    private final Runnable runnable = new TaskRunnable(this);

    volatile Thread runningThread;

    public final vv1<?> submit() {
        return km.b.q(runnable);
    }

    public abstract void doInBackground();
}
