/*
 * Runnable that stores the current thread in its ThreadedTask's runningThread, then calls
 * doInBackground on that same thread.
 */
package app.ads2;

final class TaskRunnable implements Runnable {
    final private ThreadedTask taskObj;

    TaskRunnable(ThreadedTask taskObj) {
        this.taskObj = taskObj;
    }

    @Override
    public final void run() {
        taskObj.runningThread = Thread.currentThread();
        taskObj.doInBackground();
    }
}
