/*
 * Shares one zero-length array of nullable continuations for reuse.
 */
package app.flow

import kotlin.coroutines.Continuation

@JvmField
public val EMPTY_ARRAY = arrayOfNulls<Continuation<Any?>>(0)
