/*
 * Defines how a slot is claimed for a flow and, on release, yields continuations to resume.
 */
package app.flow

import kotlin.coroutines.Continuation

public abstract class Slot<F> {
	public abstract fun tryAllocate(flow: F): Boolean
	public abstract fun collectContinuations(value: Any?): Array<Continuation<Any?>?>
}
