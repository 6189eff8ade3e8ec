/*
 * Converts Dates to and from whole epoch seconds for Moshi, and passes JSON nulls through as null.
 */
package app.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.util.Date

/**
 * Reads and writes the dates that the API gives in seconds since the epoch (@SecondsTimestamp).
 */
class SecondsTimestampAdapter : JsonAdapter<Date>() {

    override fun fromJson(reader: JsonReader): Date? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // Seconds become milliseconds, so 1700000000 reads as 1700000000000 ms.
        return Date(reader.nextLong() * 1000)
    }

    override fun toJson(writer: JsonWriter, value: Date?) {
        if (value == null) {
            writer.nullValue()
        } else {
            // Integer division drops the milliseconds, so 1500 ms is written as 1.
            writer.value(value.time / 1000)
        }
    }
}
