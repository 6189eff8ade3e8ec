/*
 * Converts REPIssuePlatformInfo to and from JSON objects for Moshi. fromJson matches each key
 * against a fixed option list and reads values through shared string, long and nullable Size
 * adapters. It also records in a bit mask whether size was present. When size was read, the data
 * class constructor is called directly; otherwise the Kotlin defaults constructor is found by
 * reflection, cached, and told through the mask to apply size's default. toJson writes the four
 * keys in a fixed order.
 */
package pinch.telegraafreader.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class REPIssuePlatformInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<REPIssuePlatformInfo>() {
  /**
   * selectName returns a matched key's index in this order, so the when branches in fromJson must
   * use the same numbering; unknown keys give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cciobjects", "cover", "size",
      "coverSize")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cciObjects")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "size")

  /**
   * coverSize is the only nullable field, so its branch below has no null check; a JSON null or an
   * absent key both leave it null.
   */
  private val nullableSizeAdapter: JsonAdapter<Size?> = moshi.adapter(Size::class.java, emptySet(),
      "coverSize")

  @Volatile
  private var constructorRef: Constructor<REPIssuePlatformInfo>? = null

  override fun toString(): String = buildString(capacity = 42) { append("GeneratedJsonAdapter(").append("REPIssuePlatformInfo").append(')') }

  override fun fromJson(reader: JsonReader): REPIssuePlatformInfo {
    var cciObjects: String? = null
    var cover: String? = null
    var size: Long = 0L
    var coverSize: Size? = null
    // Each set bit marks a constructor parameter whose default should be used; all bits start set,
    // and only bit 2 (0x4, since size is the third parameter) is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // cciObjects
            cciObjects = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cciObjects",
                "cciobjects", reader)
        }
        1 -> {
            // cover
            cover = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cover", "cover",
                reader)
        }
        2 -> {
            // size
            size = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
            // Clearing bit 2 records that size came from the JSON, e.g. -1 and 0xfffffffb gives
            // 0xfffffffb.
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            // coverSize
            coverSize = nullableSizeAdapter.fromJson(reader)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals 0xfffffffb only after a size key was read; otherwise it stays -1 and the
    // reflective path runs.
    if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return REPIssuePlatformInfo(
          cciObjects = cciObjects ?: throw Util.missingProperty("cciObjects", "cciobjects", reader),
          cover = cover ?: throw Util.missingProperty("cover", "cover", reader),
          size = size,
          coverSize = coverSize
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: REPIssuePlatformInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java, Long::class.javaPrimitiveType, Size::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing mask and null marker follow the Kotlin defaults-constructor signature, and
      // the 0L passed for an absent size is replaced by the declared default.
      return localConstructor.newInstance(
          cciObjects ?: throw Util.missingProperty("cciObjects", "cciobjects", reader),
          cover ?: throw Util.missingProperty("cover", "cover", reader),
          size,
          coverSize,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: REPIssuePlatformInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cciobjects")
    stringAdapter.toJson(writer, value_.cciObjects)
    writer.name("cover")
    stringAdapter.toJson(writer, value_.cover)
    writer.name("size")
    longAdapter.toJson(writer, value_.size)
    writer.name("coverSize")
    nullableSizeAdapter.toJson(writer, value_.coverSize)
    writer.endObject()
  }
}
