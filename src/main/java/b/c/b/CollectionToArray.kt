/*
 * Copies a collection's elements into an Object array while allowing the collection's size to
 * change during iteration. The reported size is used as the first guess: the array grows if more
 * elements turn up and is trimmed if fewer do. The second variant fills the caller's array when it
 * is large enough and marks the end with null. Otherwise it allocates a new array of the same
 * component type.
 */
package b.c.b

fun collectionToArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY_ARRAY
    val iterator = collection.iterator()
    if (!iterator.hasNext()) return EMPTY_ARRAY
    var j = 0
    var a = arrayOfNulls<Any>(size)
    while (true) {
        a[j++] = iterator.next()
        // Growth example: at j = 10, newCapacity = (31) ushr 1 = 15.
        if (j >= a.size) {
            if (!iterator.hasNext()) return a
            // the collection grew meanwhile: enlarge by about half, capped just below Int.MAX_VALUE
            var newCapacity = ((j * 3) + 1).ushr(1)
            // This branch is reached only when j * 3 + 1 overflowed: the capacity then jumps to
            // Int.MAX_VALUE - 2, or OutOfMemoryError is thrown if it is already there.
            if (newCapacity <= j) {
                if (j >= Int.MAX_VALUE - 2)
                    throw OutOfMemoryError()
                newCapacity = Int.MAX_VALUE - 2
            }
            a = a.copyOf(newCapacity)
        } else if (!iterator.hasNext()) {
            // Fewer elements than size were seen, so the array is cut to the j filled slots.
            return a.copyOf(j)
        }
    }
}

fun collectionToArray(collection: Collection<*>, os: Array<Any?>?): Array<Any?> {
    if (os == null) throw NullPointerException()
    val size = collection.size
    var j = 0
    var result: Array<Any?> = os
    if (size == 0) {
        // An empty collection still writes null into slot 0 as the end marker, when the array has
        // one.
        if (result.isNotEmpty()) result[0] = null
        return result
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (result.isNotEmpty()) result[0] = null
        return result
    }
    // Reflection keeps the caller's component type, so a String array in gives a String array out.
    var a = if (size <= result.size) result else (java.lang.reflect.Array.newInstance(result.javaClass.componentType, size) as Array<Any?>)
    while (true) {
        a[j++] = iterator.next()
        if (j >= a.size) {
            if (!iterator.hasNext()) {
                result = a
                return result
            }
            // the collection grew meanwhile: enlarge by about half, capped just below Int.MAX_VALUE
            var newCapacity = ((j * 3) + 1).ushr(1)
            if (newCapacity <= j) {
                if (j >= Int.MAX_VALUE - 2)
                    throw OutOfMemoryError()
                newCapacity = Int.MAX_VALUE - 2
            }
            a = a.copyOf(newCapacity)
        } else if (!iterator.hasNext()) {
            if (a === result) {
                // the given array was big enough: mark the end of the elements
                result[j] = null
                return result
            }
            return a.copyOf(j)
        }
    }
}

/**
 * Has no slots, so sharing it across calls is never observable.
 */
private val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)
