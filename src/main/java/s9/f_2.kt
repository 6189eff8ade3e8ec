/*
 * Declares a property that is also a function from T to V, with indexed get.
 */
package s9

import kotlin.reflect.KProperty

interface f_2<T, V> : KProperty<V>, (T) -> V {

    interface a_2<T, V> : KProperty.Getter<V>, (T) -> V

    fun f(): a_2<T, V>
    operator fun get(key: T): V
}
