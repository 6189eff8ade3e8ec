/*
 * Maps each upstream value to a MaybeSource but keeps only one inner source alive: a new upstream
 * value cancels the current inner and replaces it, so only the latest can emit.
 * FlatMapMaybeMainObserver keeps that inner in an atomic slot. FlatMapMaybeInnerObserver stores
 * its success value there and calls drain, the serialized loop that forwards values and terminal
 * events downstream. SENTINEL in the slot closes it for good. subscribeActual first lets
 * ScalarMapHelper handle Callable upstreams, which bypasses the main observer entirely.
 */
package flatmap;

import io.reactivex.functions.Function;

import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class FlatMapMaybeObservable<T, R> extends Observable<R> {
    final Observable<T> upstream;
    final Function<? super T, ? extends MaybeSource<? extends R>> mapper;
    /**
     * When true, errors wait until upstream is done and the slot is empty; when false, the first
     * error cancels the inner and goes downstream at once.
     */
    final boolean delayErrors;

    public FlatMapMaybeObservable(Observable<T> observable,
                                  Function<? super T, ? extends MaybeSource<? extends R>> mapper, boolean delayErrors) {
        upstream = observable;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
    }

    @Override
    protected void subscribeActual(Observer<? super R> observer) {
        // For a Callable upstream the helper maps its one value directly and returns true; a null
        // value completes the observer without calling the mapper.
        if (!ScalarMapHelper.mapMaybeScalar(upstream, mapper, observer)) {
            upstream.subscribe(new FlatMapMaybeMainObserver<T, R>(observer, mapper, delayErrors));
        }
    }

    /**
     * The inherited AtomicInteger is drain's work counter, and this object is the Disposable
     * handed downstream.
     */
    static final class FlatMapMaybeMainObserver<T, R> extends AtomicInteger
            implements Observer<T>, io.reactivex.disposables.Disposable {

        final Observer<? super R> downstream;
        final Function<? super T, ? extends MaybeSource<? extends R>> mapper;

        final io.reactivex.internal.util.AtomicThrowable errors;
        final boolean delayErrors;

        /**
         * Holds null when nothing is pending, the current inner observer, or SENTINEL once the
         * operator is terminating.
         */
        final AtomicReference<FlatMapMaybeInnerObserver<R>> inner;

        // Marks the inner slot as terminated; once set, no new inner observer is installed.
        static final FlatMapMaybeInnerObserver<Object> SENTINEL = new FlatMapMaybeInnerObserver<Object>(null);

        volatile boolean cancelled;

        io.reactivex.disposables.Disposable upstream;

        /**
         * Set by upstream termination; drain completes downstream only when this is set and the
         * slot is empty.
         */
        volatile boolean done;

        FlatMapMaybeMainObserver(Observer<? super R> actual, Function<? super T,
                ? extends MaybeSource<? extends R>> mapper, boolean delayErrors) {
            downstream = actual;
            this.mapper = mapper;
            this.delayErrors = delayErrors;
            this.errors = new io.reactivex.internal.util.AtomicThrowable();
            this.inner = new AtomicReference<FlatMapMaybeInnerObserver<R>>();
        }

        @Override
        public void dispose() {
            // Setting cancelled first makes any running or later drain return without emitting.
            cancelled = true;
            upstream.dispose();
            disposeInner();
        }

        @Override
        public boolean isDisposed() {
            return cancelled;
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            // validate accepts only the first Disposable; a second onSubscribe is rejected and its
            // Disposable disposed.
            if (io.reactivex.internal.disposables.DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {

            // Cancel the previous inner first; once the slot is overwritten below, any value it
            // stored that drain has not yet emitted is lost.
            FlatMapMaybeInnerObserver<R> current = inner.get();
            if (current != null) {
                current.cancel();
            }

            MaybeSource<? extends R> source;

            try {
                source = io.reactivex.internal.functions.ObjectHelper.requireNonNull(mapper.apply(value), "The mapper returned a null MaybeSource");
            } catch (Throwable ex) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(ex);
                upstream.dispose();
                inner.getAndSet((FlatMapMaybeInnerObserver<R>) SENTINEL);
                onError(ex);
                return;
            }

            FlatMapMaybeInnerObserver<R> inner = new FlatMapMaybeInnerObserver<R>(this);

            // The CAS loop installs the new inner unless the slot holds SENTINEL, in which case
            // the operator is terminating and the mapped source is never subscribed.
            for (; ; ) {
                current = this.inner.get();
                if (current == SENTINEL) {
                    return;
                }
                if (this.inner.compareAndSet(current, inner)) {
                    break;
                }
            }

            // Subscribing only after installation lets a source that succeeds synchronously find
            // itself in the slot when drain runs.
            source.subscribe(inner);

        }

        @Override
        public void onError(Throwable t) {
            // addThrowable fails once errors has been terminated, meaning a terminal event already
            // went out; such late errors go to the RxJavaPlugins handler.
            if (errors.addThrowable(t)) {
                if (!delayErrors) {
                    disposeInner();
                }
                done = true;
                drain();
            } else {
                io.reactivex.plugins.RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void onComplete() {
            // Completion alone does not end the stream; drain waits until any pending inner has
            // succeeded or finished.
            done = true;
            drain();
        }

        void disposeInner() {
            // getAndSet closes the slot permanently, so a later innerError or innerComplete from
            // the replaced inner fails its compareAndSet.
            FlatMapMaybeInnerObserver<R> current = inner.getAndSet((FlatMapMaybeInnerObserver<R>) SENTINEL);
            if (current != null && current != SENTINEL) {
                current.cancel();
            }
        }

        @SuppressWarnings("unchecked")
        void drain() {

            // Only the call that moves the counter from 0 runs the loop; others just increment it.
            // Example: the runner starts at 1, a concurrent call raises it to 2, the runner's
            // addAndGet(-1) leaves 1, so it loops once more and then exits at 0.
            if (getAndIncrement() != 0) {
                return;
            }

            int missed = 1;
            Observer<? super R> a = downstream;

            io.reactivex.internal.util.AtomicThrowable ae = this.errors;
            AtomicReference<FlatMapMaybeInnerObserver<R>> ref = this.inner;

            for (; ; ) {

                for (; ; ) {
                    // Returning without decrementing leaves the counter above zero, so no later
                    // drain call runs after cancellation.
                    if (cancelled) {
                        return;
                    }

                    // In immediate mode the first recorded error ends the stream even while an
                    // inner is pending; terminate also makes later addThrowable calls fail.
                    if (ae.get() != null) {
                        if (!delayErrors) {
                            Throwable ex = ae.terminate();
                            a.onError(ex);
                            return;
                        }
                    }

                    // done is read before the slot: if it is true, every inner was installed
                    // before it was set, so an empty slot really means nothing remains.
                    boolean d = done;

                    FlatMapMaybeInnerObserver<R> current = ref.get();

                    boolean empty = (current == null || current == SENTINEL);

                    if (d && empty) {
                        Throwable ex = ae.terminate();
                        if (ex != null) {
                            a.onError(ex);
                        } else {
                            a.onComplete();
                        }
                        return;
                    }

                    if (!empty) {
                        R v = current.value;

                        // A pending inner without a value ends this pass; its onSuccess calls
                        // drain again.
                        if (v == null) {
                            break;
                        }

                        // compareAndSet rather than set, so a newer inner installed meanwhile is
                        // not erased.
                        ref.compareAndSet(current, null);

                        a.onNext(v);
                    } else {
                        break;
                    }
                }

                // Subtract the passes already handled; a nonzero result means drain was requested
                // meanwhile and the loop must run again.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        void innerError(FlatMapMaybeInnerObserver<R> inner, Throwable ex) {
            // Only the inner still in the slot may report an error; one already replaced or closed
            // sends its error to RxJavaPlugins. In immediate mode upstream is disposed too.
            if (this.inner.compareAndSet(inner, null) && errors.addThrowable(ex)) {
                if (!delayErrors) {
                    upstream.dispose();
                    disposeInner();
                }
                drain();
            } else {
                io.reactivex.plugins.RxJavaPlugins.onError(ex);
            }
        }

        void innerComplete(FlatMapMaybeInnerObserver<R> inner) {
            // An empty completion just frees the slot, so drain can complete downstream if
            // upstream is done.
            if (this.inner.compareAndSet(inner, null)) {
                drain();
            }
        }

        /**
         * The inherited AtomicReference holds this inner's own Disposable, which cancel disposes.
         */
        static final class FlatMapMaybeInnerObserver<R> extends AtomicReference<io.reactivex.disposables.Disposable>
                implements MaybeObserver<R> {

            final FlatMapMaybeMainObserver<?, R> parent;

            /**
             * Written by onSuccess and read by drain on another thread, hence volatile; null means
             * no value has arrived yet.
             */
            volatile R value;

            FlatMapMaybeInnerObserver(FlatMapMaybeMainObserver<?, R> parent) {
                this.parent = parent;
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                // setOnce keeps only the first Disposable and disposes any that arrive later or
                // after cancel.
                io.reactivex.internal.disposables.DisposableHelper.setOnce(this, d);
            }

            @Override
            public void onSuccess(R t) {

                value = t;
                parent.drain();
            }

            void cancel() {
                io.reactivex.internal.disposables.DisposableHelper.dispose(this);
            }

            @Override
            public void onError(Throwable e) {
                parent.innerError(this, e);
            }

            @Override
            public void onComplete() {
                parent.innerComplete(this);
            }
        }
    }
}
