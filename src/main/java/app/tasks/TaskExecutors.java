/*
 * Holds a shared executor that runs tasks on the main thread.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    public static final Executor mainThreadExecutor = new MainThreadExecutor();

    static {
        new DirectExecutor();
    }
}
