@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Resumes this continuation with [Unit] through its interceptor.
 *
 * @param outer - receives the failure if intercepting or resuming throws, instead of the
 *   exception being thrown from this function directly.
 */
internal fun Continuation<Unit>.startCoroutineCatching(outer: Continuation<*>) {
    // Catching here means a throwing interceptor or dispatcher fails the outer continuation
    // instead of the caller.
    try {
        val intercepted = intercepted()
        intercepted.resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        outer.resumeWith(Result.failure(e))
    }
}

/**
 * Creates a coroutine from [block] with [receiver] and starts it through the interceptor of [completion].
 * A failure while creating or starting it is reported via [completion] instead of an exception
 * being thrown from this function directly.
 *
 * @param block - the function that is started with [receiver] as a receiver.
 * @param receiver - the receiver value.
 * @param completion - the completion object for the resulting coroutine.
 * @param onCancellation - optional handler passed on when the coroutine is resumed.
 */
internal fun <R, T> startCoroutineWithReceiver(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    // Creating, intercepting and the first resume all run inside the try, so a throw from any of
    // them completes the completion exceptionally and is not rethrown.
    try {
        block.createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
    }
}
