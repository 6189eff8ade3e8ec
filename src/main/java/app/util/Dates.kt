/*
 * Formats dates as Dutch text: day-month-year, optionally after the Dutch weekday name. Each call
 * makes its own SimpleDateFormat, so no formatter is shared between threads.
 */
package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val DUTCH = Locale("nl", "NL")

/** The date as day-month-year, e.g. "15-12-2026"; a null date gives an empty text. */
fun Date?.formatDate(): String =
    if (this == null) "" else SimpleDateFormat("dd-MM-yyyy", DUTCH).format(this)

/**
 * Kotlin also compiles the extension above to a static formatDate(Date), so this function needs
 * another JVM name to avoid a clash.
 */
@JvmName("formatDateOf")
fun formatDate(date: Date?): String = date.formatDate()

/** The day name, the separator, then the date, e.g. "dinsdag\n15-12-2026". */
fun formatDayDate(date: Date?, separator: String): String =
    if (date == null) "" else SimpleDateFormat("EEEE", DUTCH).format(date) + separator + date.formatDate()
