@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.RECOVER_STACK_TRACES
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverFromStackFrame
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Starts [block] with [receiver] immediately in the current thread, without dispatching,
 * until its first suspension point.
 *
 * A failure of the block is reported via [completion]; a value returned without suspending
 * resumes [completion] directly.
 */
internal fun <R, T> startCoroutineUndispatched(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>
) {
    // The probed completion is used for every resume below, so coroutine debug probes can follow
    // this coroutine.
    val processedCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // The coroutine's thread context is installed only while the block runs here
        val oldValue = updateThreadContext(context, null)
        try {
            block.startCoroutineUninterceptedOrReturn(receiver, processedCompletion)
        } finally {
            // Restored in finally so the caller's thread context comes back even when the block
            // throws.
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        Result.failure<T>(e)
            .also(processedCompletion::resumeWith)
        // Returning here keeps the failure from being followed by a second resume below.
        return
    }

    // On COROUTINE_SUSPENDED the block resumes the completion itself later; only a value returned
    // at once is delivered here.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        Result.success(value as T)
            .also(processedCompletion::resumeWith)
    }
}

/**
 * Runs [block] with [receiver] undispatched in this [ScopeCoroutine] and returns its unboxed state,
 * or [COROUTINE_SUSPENDED] when it suspended or is still waiting for children.
 * A failed state is rethrown, with its stack trace recovered when enabled.
 */
internal fun <T, R> ScopeCoroutine<T>.undispatchedResult(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        // Exceptions thrown before the first suspension are wrapped so they take the same
        // completion path as a failed result.
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }

    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // Waiting for children means this coroutine finishes later, so the caller must suspend.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        val cause = state.cause
        val uCont = uCont
        // Stack trace recovery needs it to be enabled and the continuation to be a stack frame;
        // otherwise the cause is thrown unchanged.
        throw if (RECOVER_STACK_TRACES && uCont is CoroutineStackFrame)
            recoverFromStackFrame(cause, uCont)
        else
            cause
    }
    return state.unboxState()
}
