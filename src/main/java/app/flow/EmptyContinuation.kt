/*
 * Provides a continuation with an empty context that silently drops whatever result it is resumed
 * with.
 */
package app.flow

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

/** Continuation that ignores every result. */
private object EmptyContinuation : Continuation<Any?> {
	override val context: CoroutineContext = EmptyCoroutineContext
	override fun resumeWith(result: Result<Any?>) { /* ignore */
	}
}
