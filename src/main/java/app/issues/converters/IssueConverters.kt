/*
 * Lets Room store a string list as one JSON array string and a date as epoch milliseconds.
 */
package app.issues.converters

import androidx.room.TypeConverter
import java.util.Date
import org.json.JSONArray

/** Room converters of the Issues table: string lists as JSON arrays, dates as epoch milliseconds. */
class IssueConverters {

    @TypeConverter
    fun fromStringList(list: List<String>?): String? = list?.let { JSONArray(it).toString() }

    /**
     * A null column reads back as an empty list, not null, so a null list does not come back from
     * a round trip.
     */
    @TypeConverter
    fun toStringList(value: String?): List<String> {
        if (value == null) return emptyList()
        val array = JSONArray(value)
        return List(array.length()) { array.getString(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date): Long = date.time

    @TypeConverter
    fun timestampToDate(timestamp: Long): Date = Date(timestamp)
}
