/*
 * Executor that posts each command to the main looper's queue, so it runs later on the main thread
 * rather than on the caller's.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;


final class MainThreadExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public final void execute(Runnable command) {
        this.handler.post(command);
    }
}
