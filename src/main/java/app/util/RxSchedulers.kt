/*
 * Extensions that subscribe RxJava sources on the io scheduler and deliver their signals on the
 * Android main thread, with static forms for Java.
 */
package app.util

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

// Work runs on the io scheduler and results arrive on the main thread.

fun <T> Flowable<T>.applySchedulers(): Flowable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Operators chained after this call also run on the main thread, because observeOn moves
 * everything downstream of it.
 */
fun <T> Observable<T>.applySchedulers(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Single<T>.applySchedulers(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Maybe<T>.applySchedulers(): Maybe<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun Completable.applySchedulers(): Completable =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Each extension compiles to a static applySchedulers taking its type, so these same-signature
 * wrappers need other JVM names.
 */
@JvmName("applyFlowableSchedulers")
fun <T> applySchedulers(flowable: Flowable<T>): Flowable<T> = flowable.applySchedulers()

@JvmName("applyObservableSchedulers")
fun <T> applySchedulers(observable: Observable<T>): Observable<T> = observable.applySchedulers()

@JvmName("applySingleSchedulers")
fun <T> applySchedulers(single: Single<T>): Single<T> = single.applySchedulers()
