/*
 * Watchdog meant to run after a delay. If the watched Future has not finished, it cancels it with
 * interruption, logs the timeout and runs the optional fallback task. A Future that is already
 * done or cancelled makes it do nothing, and a null fallback is skipped.
 */
package app.billing;

import java.util.concurrent.Future;

import app.logging.BillingLogger;

public final class TimeoutTask implements Runnable {
    public final Future future;
    public final Runnable timeoutTask;

    @Override
    public final void run() {
        Future future = this.future;
        Runnable timeoutTask = this.timeoutTask;
        if (!future.isDone() && !future.isCancelled()) {
            future.cancel(true);
            BillingLogger.log("BillingClient", "Async task is taking too long, cancel it!");
            if (timeoutTask != null) {
                timeoutTask.run();
            }

        }
    }

    public TimeoutTask(Future future, Runnable timeoutTask) {
        this.future = future;
        this.timeoutTask = timeoutTask;
    }
}
