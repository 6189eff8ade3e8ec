/*
 * Converts REPReceipt to and from JSON for Moshi, using one string adapter for all five fields.
 * fromJson reads keys in any order, skips unknown ones and rejects an explicit null at once. After
 * the object closes, any key still unset makes it throw a missing-property error. toJson writes
 * the five keys in a fixed order and rejects a null receipt.
 */
package pinch.telegraafreader.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class REPReceiptJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<REPReceipt>() {
  /**
   * Index order here must match the when branches below; a name not listed yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uuid", "packageName",
      "productId", "token", "accessDate")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uuid")

  override fun toString(): String = buildString(capacity = 32) { append("GeneratedJsonAdapter(").append("REPReceipt").append(')') }

  /**
   * All locals start null so that absence can be told apart after the loop; a repeated key
   * overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): REPReceipt {
    var uuid: String? = null
    var packageName: String? = null
    var productId: String? = null
    var token: String? = null
    var accessDate: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // uuid
            uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuid", "uuid",
                reader)
        }
        1 -> {
            // packageName
            packageName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("packageName",
                "packageName", reader)
        }
        2 -> {
            // productId
            productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
                "productId", reader)
        }
        3 -> {
            // token
            token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
                reader)
        }
        4 -> {
            // accessDate
            accessDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessDate",
                "accessDate", reader)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // Both the name and its whole value, nested or not, are consumed so the next hasNext
            // sees the following key.
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checks run in argument order, so with several keys missing the error names the first one,
    // e.g. an object with only token reports uuid.
    return REPReceipt(
        uuid = uuid ?: throw Util.missingProperty("uuid", "uuid", reader),
        packageName = packageName ?: throw Util.missingProperty("packageName", "packageName",
            reader),
        productId = productId ?: throw Util.missingProperty("productId", "productId", reader),
        token = token ?: throw Util.missingProperty("token", "token", reader),
        accessDate = accessDate ?: throw Util.missingProperty("accessDate", "accessDate", reader)
    )
  }

  /**
   * A null argument throws here instead of producing JSON null; callers needing null output must
   * wrap the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: REPReceipt?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uuid")
    stringAdapter.toJson(writer, value_.uuid)
    writer.name("packageName")
    stringAdapter.toJson(writer, value_.packageName)
    writer.name("productId")
    stringAdapter.toJson(writer, value_.productId)
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.name("accessDate")
    stringAdapter.toJson(writer, value_.accessDate)
    writer.endObject()
  }
}
