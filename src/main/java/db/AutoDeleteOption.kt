/*
 * Models the retention choice as a sealed class whose subclasses differ only in their day count,
 * with Never overriding the check so nothing is deleted. Equality and hashing use the concrete
 * class, so two separate instances of one option are equal, and the class name from toString
 * round-trips through fromString.
 */
package db

import java.util.Calendar
import java.util.Date

/**
 * When downloaded issues are removed from the device: never, or once their download is older than
 * the option's number of days. toString() gives the name that fromString reads back, which is what
 * AutoDeleteManager stores in the "auto-delete" preferences.
 */
sealed class AutoDeleteOption(private val days: Int) {

    class Never : AutoDeleteOption(0) {
        override fun shouldDelete(downloadDate: Date): Boolean = false
    }

    class Short : AutoDeleteOption(7)

    class Medium : AutoDeleteOption(14)

    class Long : AutoDeleteOption(30)

    /**
     * True when downloadDate lies more than the option's number of days before now.
     */
    open fun shouldDelete(downloadDate: Date): Boolean {
        val limit = Calendar.getInstance()
        /**
         * For example, Short (7 days) checked at noon on day 10 sets the limit to noon on day 3,
         * so a download at 11:59 on day 3 is deleted and one at 12:00 is kept.
         */
        limit.add(Calendar.DAY_OF_YEAR, -days)
        return downloadDate.before(limit.time)
    }

    override fun toString(): String = javaClass.simpleName

    override fun equals(other: Any?): Boolean = other != null && other.javaClass == javaClass

    override fun hashCode(): Int = javaClass.hashCode()

    companion object {
        // Never is the fallback, so an unknown stored name keeps every download.
        fun default(): AutoDeleteOption = Never()

        /**
         * An unknown name gives the default option.
         */
        fun fromString(value: String): AutoDeleteOption = when (value) {
            "Short" -> Short()
            "Medium" -> Medium()
            "Long" -> Long()
            "Never" -> Never()
            else -> default()
        }
    }
}
