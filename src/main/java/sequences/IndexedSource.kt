/*
 * Read-only access by position: a fixed count and a lookup for each index.
 */
package sequences

/**
 * Something read by index, from get(0) up to get(size - 1).
 */
interface IndexedSource<T> {
    val size: Int
    fun get(index: Int): T
}
