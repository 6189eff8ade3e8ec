package flatmap;

import io.reactivex.functions.Function;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.MaybeSource;
import io.reactivex.Observer;
import io.reactivex.SingleSource;

import java.util.concurrent.Callable;

import io.reactivex.internal.operators.maybe.MaybeToObservable;

import io.reactivex.internal.operators.single.SingleToObservable;

/**
 * Shortcuts for sources that implement Callable. The value is computed at subscribe time and
 * mapped directly instead of running the full operator.
 */
final class ScalarMapHelper {

    /**
     * Maps a scalar value into a Completable and subscribes the observer to it
     *
     * @param source the scalar-like input type
     * @param mapper a method that turns the scalar value into a CompletableSource
     * @param observer the {@link CompletableObserver} to subscribe to the converted
     *                 {@link CompletableSource}
     * @param <T> the element type of the source
     * @return true if the {@code source} was scalar-like
     */
    static <T> boolean mapCompletableScalar(Object source,
                    Function<? super T, ? extends CompletableSource> mapper,
                    CompletableObserver observer) {
        // call() runs synchronously on the subscribing thread. The cast is unchecked.
        if (source instanceof Callable) {
            CompletableSource cs;
            Callable<T> c = (Callable<T>) source;

            T a;
            try {
                a = c.call();
            } catch (Throwable e) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(e);
                io.reactivex.internal.disposables.EmptyDisposable.error(e, observer);
                // Returning true after a failure keeps the caller from also subscribing to the
                // source.
                return true;
            }
            // A null result takes the empty path, and the mapper is never called.
            if (a == null) {
                io.reactivex.internal.disposables.EmptyDisposable.complete(observer);
            } else {
                try {
                    cs = io.reactivex.internal.functions.ObjectHelper.requireNonNull(mapper.apply(a), "The mapper returned a null CompletableSource");
                } catch (Throwable e) {
                    io.reactivex.exceptions.Exceptions.throwIfFatal(e);
                    io.reactivex.internal.disposables.EmptyDisposable.error(e, observer);
                    return true;
                }
                cs.subscribe(observer);
            }
            return true;
        }
        return false;
    }

    /**
     * Maps a scalar value into a Maybe and emits its value
     *
     * @param source the scalar-like input type
     * @param mapper a method that turns the scalar value into a MaybeSource
     * @param observer the {@link Observer} to emit the result of the converted
     *                 {@link MaybeSource} to
     * @param <T> the element type of the source
     * @param <R> the result type of the MaybeSource
     * @return true if the {@code source} was scalar-like
     */
    static <T, R> boolean mapMaybeScalar(Object source,
                    Function<? super T, ? extends MaybeSource<? extends R>> mapper,
                    Observer<? super R> observer) {
        // Same steps as mapCompletableScalar, but the mapped Maybe's result goes to an Observer.
        if (source instanceof Callable) {
            MaybeSource<? extends R> ml;
            Callable<T> c = (Callable<T>) source;

            T a;
            try {
                a = c.call();
            } catch (Throwable e) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(e);
                io.reactivex.internal.disposables.EmptyDisposable.error(e, observer);
                // Returning true after a failure stops the caller from subscribing the full
                // operator as well.
                return true;
            }
            // A null result takes the empty path without calling the mapper.
            if (a == null) {
                io.reactivex.internal.disposables.EmptyDisposable.complete(observer);
            } else {
                try {
                    ml = io.reactivex.internal.functions.ObjectHelper.requireNonNull(mapper.apply(a), "The mapper returned a null MaybeSource");
                } catch (Throwable e) {
                    io.reactivex.exceptions.Exceptions.throwIfFatal(e);
                    io.reactivex.internal.disposables.EmptyDisposable.error(e, observer);
                    return true;
                }
                ml.subscribe(MaybeToObservable.create(observer));
            }
            return true;
        }
        return false;
    }

    /**
     * Maps a scalar value into a Single and emits its value
     *
     * @param source the scalar-like input type
     * @param mapper a method that turns the scalar value into a SingleSource
     * @param observer the {@link Observer} to emit the result of the converted
     *                 {@link SingleSource} to
     * @param <T> the element type of the source
     * @param <R> the type of the single emitted item
     * @return true if the {@code source} was scalar-like
     */
    static <T, R> boolean mapSingleScalar(Object source,
                    Function<? super T, ? extends SingleSource<? extends R>> mapper,
                    Observer<? super R> observer) {
        // Same steps as mapMaybeScalar, with a SingleSource as the mapped source.
        if (source instanceof Callable) {
            SingleSource<? extends R> ms;
            Callable<T> c = (Callable<T>) source;

            T a;
            try {
                a = c.call();
            } catch (Throwable e) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(e);
                io.reactivex.internal.disposables.EmptyDisposable.error(e, observer);
                return true;
            }
            // A null result takes the empty path without calling the mapper.
            if (a == null) {
                io.reactivex.internal.disposables.EmptyDisposable.complete(observer);
            } else {
                try {
                    ms = io.reactivex.internal.functions.ObjectHelper.requireNonNull(mapper.apply(a), "The mapper returned a null SingleSource");
                } catch (Throwable e) {
                    io.reactivex.exceptions.Exceptions.throwIfFatal(e);
                    io.reactivex.internal.disposables.EmptyDisposable.error(e, observer);
                    return true;
                }
                ms.subscribe(SingleToObservable.create(observer));
            }
            return true;
        }
        return false;
    }
}
