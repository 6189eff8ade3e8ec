package s9

import l9.l_2

interface f_2<T, V> : g_2<V>, l_2<T, V> {

    interface a_2<T, V> : d_2, l_2<T, V>

    /**
     * Implementers provide the lookup used by get and an a_2 from f.
     */
    fun f(): a_2<T, V>
    /**
     * Being an operator, this lets callers read an entry with the index form, as in x[key].
     */
    operator fun get(key: T): V
}
