/*
 * Defines a coroutine context element that carries a throwable and is found by its companion key.
 */
package app.flow

import kotlin.coroutines.CoroutineContext

internal class ExceptionContext(
	@JvmField val cause: Throwable
) : CoroutineContext.Element {
	companion object Key : CoroutineContext.Key<ExceptionContext>
	override val key: CoroutineContext.Key<*> = Key
}
