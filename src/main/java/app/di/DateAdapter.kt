/*
 * Moshi adapter that turns a JSON number of epoch milliseconds into a Date and back, keeping JSON
 * null as null.
 */
package app.di

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.util.Date

class DateAdapter : JsonAdapter<Date>() {

    override fun fromJson(reader: JsonReader): Date? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // For example, 1500 becomes 1.5 seconds after the epoch, and a token that is not a number
        // makes nextLong throw.
        val timestamp = reader.nextLong()
        return Date(timestamp)
    }

    override fun toJson(writer: JsonWriter, value: Date?) {
        if (value == null) {
            writer.nullValue()
        } else {
            val timestamp = value.time
            writer.value(timestamp)
        }
    }

}
