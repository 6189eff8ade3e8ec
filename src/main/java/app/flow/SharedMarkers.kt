/*
 * Declares unique marker symbols; NULL_MARKER is shared across the package, and the other two stay
 * file-private.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow

import kotlinx.coroutines.internal.Symbol

@JvmField
internal val NULL_MARKER = Symbol("NULL")

private val UNINITIALIZED = Symbol("UNINITIALIZED")

private val DONE = Symbol("DONE")
