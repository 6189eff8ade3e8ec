/*
 * Builds an Android Bundle from key/value pairs by testing each value's runtime type in turn and
 * calling the matching put method. The order of the when branches decides which put wins when a
 * value fits several types. Values that match no branch throw IllegalArgumentException naming the
 * type and the key.
 */
package app.bundle

import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import java.io.Serializable

/** Returns a new Bundle with the given key/value pairs as elements. */
public fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = Bundle(pairs.size).apply {
    // Pairs are written in order, so a later pair with a repeated key overwrites the earlier
    // value.
    pairs.forEach { (first, second) ->
        when (second) {
            // A null value is stored as a null String, so the key exists and reads back as null.
            null -> putString(first, null)
            is Int -> putInt(first, second)
            is Long -> putLong(first, second)
            is Double -> putDouble(first, second)
            is Float -> putFloat(first, second)
            is CharSequence -> putCharSequence(first, second)
            is Boolean -> putBoolean(first, second)
            is Short -> putShort(first, second)
            is Byte -> putByte(first, second)
            is Char -> putChar(first, second)
            is Bundle -> putBundle(first, second)
            is Parcelable -> putParcelable(first, second)

            is IntArray -> putIntArray(first, second)
            is LongArray -> putLongArray(first, second)
            is DoubleArray -> putDoubleArray(first, second)
            is FloatArray -> putFloatArray(first, second)
            is Array<*> -> when {
                // Object arrays are sorted by component type; Parcelable is tested first, and
                // String before CharSequence so a String array keeps its String type.
                Parcelable::class.java.isAssignableFrom(second.javaClass.componentType!!) -> {
                    @Suppress("UNCHECKED_CAST")
                    putParcelableArray(first, second as Array<Parcelable?>)
                }
                String::class.java.isAssignableFrom(second.javaClass.componentType!!) -> {
                    @Suppress("UNCHECKED_CAST")
                    putStringArray(first, second as Array<String?>)
                }
                CharSequence::class.java.isAssignableFrom(second.javaClass.componentType!!) -> {
                    @Suppress("UNCHECKED_CAST")
                    putCharSequenceArray(first, second as Array<CharSequence?>)
                }
                // Other arrays whose component type is Serializable, such as an Array<Int> with
                // component Integer, are stored whole as one Serializable.
                Serializable::class.java.isAssignableFrom(second.javaClass.componentType!!) -> {
                    putSerializable(first, second)
                }
                else -> {
                    val valueType = second.javaClass.componentType!!.canonicalName
                    throw IllegalArgumentException("Illegal value array type $valueType for key \"$first\"")
                }
            }

            is CharArray -> putCharArray(first, second)
            is BooleanArray -> putBooleanArray(first, second)
            is ShortArray -> putShortArray(first, second)
            is ByteArray -> putByteArray(first, second)
            is Serializable -> putSerializable(first, second)
            else -> when {
                // IBinder needs API 18, and Size or SizeF need API 21; on older versions these
                // values fall through to the exception.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                        second is IBinder -> putBinder(first, second)
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                        second is Size -> putSize(first, second)
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                        second is SizeF -> putSizeF(first, second)
                else -> throw IllegalArgumentException(
                    "Illegal value type ${second.javaClass.canonicalName} for key \"$first\""
                )
            }
        }
    }
}
