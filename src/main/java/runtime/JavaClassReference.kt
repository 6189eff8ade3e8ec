package runtime

class JavaClassReference(override val jClass: Class<*>, moduleName: String) : JavaClassContainer {

    /**
     * Equality and hash use only jClass; moduleName plays no part.
     */
    override fun equals(other: Any?): Boolean = other is JavaClassReference && jClass == other.jClass

    override fun hashCode(): Int = jClass.hashCode()

    override fun toString(): String = jClass.toString() + " (Kotlin reflection is not available)"
}
