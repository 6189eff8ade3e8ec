/*
 * Reads and writes REPSession as a JSON object with the keys token, version and ttl, passing
 * strings and the expiry to adapters from the Moshi instance. fromJson gathers the values into
 * locals and builds the session after the object ends. token and version are required and
 * non-null, while ttl may be absent or null. toJson always writes the ttl name and hands its
 * value, possibly null, to the Date adapter.
 */
package pinch.telegraafreader.model.triplea

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

class REPSessionJsonAdapter(moshi: Moshi) : JsonAdapter<REPSession>() {
    private val options = JsonReader.Options.of("token", "version", "ttl")

    /**
     * token and version share this adapter. The name passed only labels lookup error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "token")

    /**
     * Moshi has no built-in Date adapter, so the Moshi passed in must supply one or this lookup
     * throws during construction.
     */
    private val nullableDateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "timeToLive")

    override fun fromJson(reader: JsonReader): REPSession {
        reader.beginObject()

        var token: String? = null
        var version: String? = null
        var timeToLive: Date? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> token = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("token", "token", reader)
                1 -> version = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("version", "version", reader)
                // An absent key and an explicit null both leave timeToLive null, unlike the
                // required fields.
                2 -> timeToLive = nullableDateAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return REPSession(
                token = token ?: throw Util.missingProperty("token", "token", reader),
                version = version ?: throw Util.missingProperty("version", "version", reader),
                timeToLive = timeToLive
        )
    }

    override fun toJson(writer: JsonWriter, value: REPSession?) {
        if (value == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.name("ttl")
        nullableDateAdapter.toJson(writer, value.timeToLive)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(32).append("GeneratedJsonAdapter(").append("REPSession").append(')')
                .toString()
    }
}
