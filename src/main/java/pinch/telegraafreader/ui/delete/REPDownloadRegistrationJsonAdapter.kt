/*
 * Converts REPDownloadRegistration to and from JSON objects keyed issue_id and download_date,
 * handing each value to String and Date adapters obtained from the given Moshi instance. Reading
 * accepts the keys in any order, skips unknown keys, and throws if either value is null or absent.
 * Writing always emits both keys in a fixed order.
 */
package pinch.telegraafreader.ui.delete

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

class REPDownloadRegistrationJsonAdapter(moshi: Moshi) : JsonAdapter<REPDownloadRegistration>() {
	/**
	 * The order here fixes the indices selectName returns: 0 for issue_id and 1 for download_date.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("issue_id", "download_date")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "issueId")

	private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "downloadDate")

	override fun toString(): String {
		// The capacity 45 is the exact length: 21 characters for the prefix, 23 for the class name
		// and 1 for the closing parenthesis.
		return buildString (45) {
			append("GeneratedJsonAdapter(").append("REPDownloadRegistration").append(')')
		}
	}

	override fun fromJson(reader: JsonReader): REPDownloadRegistration {
		var issueId: String? = null
		var downloadDate: Date? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> issueId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("issueId", "issue_id", reader)
				1 -> downloadDate = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("downloadDate", "download_date", reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// A key that appears twice keeps its last value; a key that never appears throws
		// missingProperty only after the whole object is read.
		return REPDownloadRegistration(
				issueId = issueId ?: throw Util.missingProperty("issueId", "issue_id", reader),
				downloadDate = downloadDate ?: throw Util.missingProperty("downloadDate", "download_date", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value_: REPDownloadRegistration?) {
		if (value_ == null) {
			// Null is rejected rather than written as JSON null.
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("issue_id")
		stringAdapter.toJson(writer, value_.issueId)
		writer.name("download_date")
		dateAdapter.toJson(writer, value_.downloadDate)
		writer.endObject()
	}
}
