/*
 * Reads and writes REPAuthentication as a JSON object with the keys scopes, session and user,
 * passing each value to an adapter taken from the Moshi instance at construction. fromJson walks
 * the object once, matches names against options by index and collects the values in local
 * nullables. It builds the result only after endObject, so all three keys are required and a JSON
 * null for any of them is rejected. toJson writes the same three keys in a fixed order.
 */
package pinch.telegraafreader.model.triplea

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class REPAuthenticationJsonAdapter(moshi: Moshi) : JsonAdapter<REPAuthentication>() {
    /**
     * Positions in this list are the case numbers in fromJson's when, so reordering the names
     * means renumbering those branches.
     */
    private val options = JsonReader.Options.of("scopes", "session", "user")

    private val setOfStringAdapter: JsonAdapter<Set<String>> = moshi.adapter(Types.newParameterizedType(Set::class.java, String::class.java),
            emptySet(), "scopes")

    private val rEPSessionAdapter: JsonAdapter<REPSession> = moshi.adapter(REPSession::class.java, emptySet(), "session")

    private val rEPUserAdapter: JsonAdapter<REPUser> = moshi.adapter(REPUser::class.java, emptySet(), "user")

    override fun fromJson(reader: JsonReader): REPAuthentication {
        reader.beginObject()

        var scopes: Set<String>? = null
        var session: REPSession? = null
        var user: REPUser? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // payload are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value. A JSON null throws the
                // JsonDataException built by unexpectedNull.
                0 -> scopes = setOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("scopes", "scopes", reader)
                1 -> session = rEPSessionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("session", "session", reader)
                2 -> user = rEPUserAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("user", "user", reader)
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, and missingProperty turns that into an
        // exception naming the property.
        return REPAuthentication(
                scopes = scopes ?: throw Util.missingProperty("scopes", "scopes", reader),
                session = session ?: throw Util.missingProperty("session", "session", reader),
                user = user ?: throw Util.missingProperty("user", "user", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: REPAuthentication?) {
        if (value == null) {
            // Callers with nullable values must wrap this adapter with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("scopes")
        setOfStringAdapter.toJson(writer, value.scopes)
        writer.name("session")
        rEPSessionAdapter.toJson(writer, value.session)
        writer.name("user")
        rEPUserAdapter.toJson(writer, value.user)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(39).append("GeneratedJsonAdapter(").append("REPAuthentication")
                .append(')').toString()
    }
}
