/*
 * JvmName exposes these top-level functions to Java as static methods of a class named
 * CollectionToArray. Both functions treat the collection's size only as a first guess. The
 * iterator decides the real element count: the array grows when more elements arrive and is
 * trimmed or null-terminated when fewer do.
 */
@file:JvmName("CollectionToArray")

package runtime

/*
 * Copies the elements of a collection into an array, growing the result
 * when the collection yields more elements than its reported size.
 */
internal fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY_ARRAY
    val iterator = collection.iterator()
    // The collection may report a nonzero size yet yield nothing; the shared empty array is
    // returned then too.
    if (!iterator.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any?>(size)
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) return result
            // Grows by about half: index 10 gives (31 ushr 1) = 15. ushr keeps an overflowed
            // product non-negative, and the next check catches it.
            var newSize = (index * 3 + 1) ushr 1
            if (newSize <= index) {
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // With a reported size of 5 but only 3 elements, a copy of length 3 is returned.
            return result.copyOf(index)
        }
    }
}

internal fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        if (array.isNotEmpty()) {
            // Marks the end of the (empty) contents in the caller's array by nulling its first
            // slot.
            array[0] = null
        }
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }
    var result: Array<Any?> = if (size <= array.size) {
        array
    } else {
        @Suppress("UNCHECKED_CAST")
        (java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>)
    }
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) return result
            var newSize = (index * 3 + 1) ushr 1
            if (newSize <= index) {
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            if (result === array) {
                // Caller's array longer than the contents: with length 5 and 3 elements, slot 3 is
                // set to null as the terminator.
                array[index] = null
                return array
            }
            // A freshly allocated array is trimmed instead, because it belongs to no caller.
            return result.copyOf(index)
        }
    }
}

@Suppress("PrivatePropertyName")
private val EMPTY_ARRAY = arrayOfNulls<Any?>(0)
