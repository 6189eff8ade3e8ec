/*
 * Wraps a Java Class as a declaration container for use without full Kotlin reflection. Listing
 * members throws, equality and hashing use only the wrapped class, and moduleName is accepted but
 * never stored.
 */
package runtime

import kotlin.jvm.KotlinReflectionNotSupportedError
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KCallable

class JavaClassReference(override val jClass: Class<*>, moduleName: String) : ClassBasedDeclarationContainer {

    override val members: Collection<KCallable<*>>
        get() = throw KotlinReflectionNotSupportedError()

    override fun equals(other: Any?): Boolean = other is JavaClassReference && jClass == other.jClass

    override fun hashCode(): Int = jClass.hashCode()

    override fun toString(): String = jClass.toString() + " (Kotlin reflection is not available)"
}
