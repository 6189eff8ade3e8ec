package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import handlers.LooperHandler;

final class MainThreadExecutor implements Executor {
    private final Handler handler = new LooperHandler(Looper.getMainLooper());

    public final void execute(Runnable command) {
        // Always queued, even from the main thread, so the command runs after the current message.
        this.handler.post(command);
    }
}
