/*
 * Runs one unit of work, put in run2, only while the task is not cancelled.
 */
package app.util;

/**
 * A Runnable that can be posted again and again and that does nothing once cancelled.
 */
public abstract class RepeatingTask implements Runnable {

    /**
     * The field is volatile, so a cancel set on one thread is seen by the thread that runs the
     * task next. A run already inside run2 still finishes.
     */
    private volatile boolean cancelled;

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public final void run() {
        if (!cancelled) {
            run2();
        }
    }

    /** The work of one run. */
    public abstract void run2();
}
