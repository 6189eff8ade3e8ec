/*
 * Property delegate that holds its value only through a WeakReference, so reads return null once
 * the referent has been collected; each assignment wraps the new value in a fresh reference.
 */
package weakref

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class WeakReferenceDelegate<T>(initialValue: T) : ReadWriteProperty<Any?, T?> {
    private var ref = WeakReference(initialValue)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        ref = WeakReference(value)
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        return ref.get()
    }
}
