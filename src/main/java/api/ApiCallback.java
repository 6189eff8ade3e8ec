/*
 * Delivers a server call's outcome to subclass code on the thread of the given Handler. The caller
 * posts either a result or a failure, and each is wrapped in a Runnable on the handler's queue. An
 * IOException thrown by onSuccess becomes onError(null), the same signal as a network failure.
 */
package api;

import android.os.Handler;

import java.io.IOException;

/**
 * Callback of the sign-in server's calls. The client hands results over through {@link #postSuccess} and
 * {@link #postError}, which run {@link #onSuccess}/{@link #onError} on the handler's thread (the main thread for
 * the screens), so the overrides may touch views.
 */
public abstract class ApiCallback<T> {

    private final Handler handler;

    public ApiCallback(Handler handler) {
        this.handler = handler;
    }

    /** @param failure the HTTP status code, or null when no reply came (network error). */
    public abstract void onError(Integer failure);

    public abstract void onSuccess(T result) throws IOException;

    public void postError(final Integer failure) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onError(failure);
            }
        });
    }

    public void postSuccess(final T result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    onSuccess(result);
                } catch (IOException e) {
                    // A failure while handling the result is reported as if no reply had come.
                    onError(null);
                }
            }
        });
    }
}
