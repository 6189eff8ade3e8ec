/*
 * Reads and writes REPUser as a JSON object with the keys id, uid, email, displayname and
 * avatar_uri; the last two map to displayName and avatarUri. fromJson collects each value into a
 * local and skips unknown keys. It builds the user after the object closes, requiring id, uid and
 * email and letting the two optional fields be absent or null. toJson writes all five keys in a
 * fixed order and never writes the derived avatarUrl.
 */
package pinch.telegraafreader.model.triplea

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class REPUserJsonAdapter(moshi: Moshi) : JsonAdapter<REPUser>() {
    /**
     * Positions in this list are the indexes used by the branches of fromJson's when.
     */
    private val options = JsonReader.Options.of("id", "uid", "email", "displayname", "avatar_uri")

    /**
     * This is looked up by the primitive long type. The id local is boxed only so that a missing
     * key can be detected.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uid")

    /**
     * This is the same String lookup as stringAdapter and differs only in use: its results are
     * accepted even when null.
     */
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "displayName")

    override fun fromJson(reader: JsonReader): REPUser {
        reader.beginObject()

        var id: Long? = null
        var uid: String? = null
        var email: String? = null
        var displayName: String? = null
        var avatarUri: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
                2 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
                        reader)
                // An explicit null and a missing key give the same null result for both optional
                // fields.
                3 -> displayName = nullableStringAdapter.fromJson(reader)
                4 -> avatarUri = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Only the three required locals are checked, and a later duplicate key has already
        // overwritten any earlier one.
        return REPUser(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                email = email ?: throw Util.missingProperty("email", "email", reader),
                displayName = displayName,
                avatarUri = avatarUri
        )
    }

    override fun toJson(writer: JsonWriter, value: REPUser?) {
        if (value == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("displayname")
        nullableStringAdapter.toJson(writer, value.displayName)
        writer.name("avatar_uri")
        nullableStringAdapter.toJson(writer, value.avatarUri)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(29).append("GeneratedJsonAdapter(").append("REPUser").append(')')
                .toString()
    }
}
