/*
 * A mutable filter made of three separate parts: the two dates, and isActive, which only setValid
 * and clear change. Setting dates alone therefore leaves the filter inactive until setValid(true)
 * is called. DEFAULT is one shared instance, exposed to Java as a static field.
 */
package library.ui

import java.util.Date

/**
 * The library's date filter. It is enabled once a date is chosen, and active while it is enabled
 * and valid; IssueListViewModel filters the downloaded issues only while it is active. DEFAULT is
 * the one filter the library uses, so it is kept while the screen is away.
 */
class TextSizeSettings : FilterState {
    override var startDate: Date? = null
    override var endDate: Date? = null
    override var isActive: Boolean = false

    val isEnabled: Boolean
        get() = startDate != null || endDate != null

    fun setValid(valid: Boolean) {
        isActive = valid
    }

    fun clear() {
        startDate = null
        endDate = null
        isActive = false
    }

    companion object {
        @JvmField
        val DEFAULT = TextSizeSettings()
    }
}
