/*
 * Abstract handle for an asynchronous result. Callers attach completion or failure listeners,
 * optionally on a given executor, and can chain a continuation that yields a new Task. The outcome
 * is read through the completion, success, cancellation, result and exception queries, and the
 * listener methods return a Task for chaining.
 */
package app.tasks;

import java.util.concurrent.Executor;

public abstract class Task<TResult> {
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener);
    public abstract Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener);

    public abstract <TContinuationResult> Task<TContinuationResult> continueWith(Executor executor, com.google.android.gms.tasks.a_2<TResult, TContinuationResult> continuation);

    public abstract  boolean isComplete();
    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract boolean isCanceled();

    public abstract boolean isSuccessful();
}
