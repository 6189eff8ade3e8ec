/*
 * A read-only view of the filter; implementers may change the values, and this interface only
 * exposes them.
 */
package library.ui

import java.util.Date

/**
 * The library's date filter as the screen shows it: the chosen dates and whether the filter is on.
 */
interface FilterState {
    val isActive: Boolean
    val startDate: Date?
    val endDate: Date?
}
