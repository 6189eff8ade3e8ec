/*
 * Gives an IndexedSource an iterator that reads get(0) through get(size - 1) in order.
 */
package sequences

fun <T> IndexedSource<T>.iterator(): Iterator<T>{
    class ReadOnlyIterator : Iterator<T> {
        private var index = 0
        override fun next() = get(index++)
        override fun hasNext(): Boolean = index < size
    }

    return ReadOnlyIterator()
}
