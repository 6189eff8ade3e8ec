/*
 * Reads and writes REPIssueInfo as JSON through Moshi. The constructor fetches one delegate
 * adapter per field type, and fromJson and toJson both use them. fromJson matches each object key
 * against options by index, passes the value to the matching delegate, and skips unknown keys. It
 * throws on an explicit null at once, and on a missing required key only after the whole object is
 * read. headerImage is the only field allowed to be absent or null.
 */
package pinch.telegraafreader.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import pinch.telegraafreader.network.SecondsTimestamp
import java.util.Date
import java.util.Objects

class REPIssueInfoJsonAdapter(moshi: Moshi) : JsonAdapter<REPIssueInfo>() {

    /**
     * The index of each name here is the branch number in fromJson, so "order" at index 8 lands in
     * branch 8. Reordering names without renumbering the branches sends values to the wrong
     * fields.
     */
    private val options: JsonReader.Options
    private val stringAdapter: JsonAdapter<String>
    private val listOfStringAdapter: JsonAdapter<List<String>>
    private val booleanAdapter: JsonAdapter<Boolean>
    private val intAdapter: JsonAdapter<Int>
    private val dateAtSecondsTimestampAdapter: JsonAdapter<Date>
    private val rEPIssuePlatformInfoAdapter: JsonAdapter<REPIssuePlatformInfo>
    /**
     * Obtained by the same String lookup as stringAdapter; the only difference is that fromJson
     * keeps its null result instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String>

    init {
        val options = JsonReader.Options.of("issue_id", "scopes", "Publication",
            "Organization", "folder", "Issue", "digest",
            "visible", "order", "issue_epoch", "android", "header_image", "headlines")

        this.options = options

        // A single adapter serves all six plain string fields, not only issueId.
        val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "issueId")

        this.stringAdapter = stringAdapter

        // Builds the List<String> type so Moshi returns a list adapter with string elements;
        // scopes and headlines share it.
        val listOfStringAdapter = moshi.adapter<List<String>>(
            Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "scopes")

        this.listOfStringAdapter = listOfStringAdapter

        // javaPrimitiveType is non-null for Boolean and Int, so the !! here and below does not
        // throw.
        val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!,
            emptySet(), "visible")

        this.booleanAdapter = booleanAdapter

        val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!,
            emptySet(), "order")

        this.intAdapter = intAdapter

        // The SecondsTimestamp qualifier makes Moshi use the Date adapter registered for that
        // annotation, and this lookup fails if the Moshi instance has none.
        val dateAtSecondsTimestampAdapter = moshi.adapter<Date>(Date::class.java,
            setOf(SecondsTimestamp()), "timestamp")

        this.dateAtSecondsTimestampAdapter = dateAtSecondsTimestampAdapter

        val rEPIssuePlatformInfoAdapter = moshi.adapter<REPIssuePlatformInfo>(
            REPIssuePlatformInfo::class.java, emptySet(),
            "platformInfo")

        this.rEPIssuePlatformInfoAdapter = rEPIssuePlatformInfoAdapter

        val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(),
            "headerImage")

        this.nullableStringAdapter = nullableStringAdapter

    }

    /**
     * Every field starts as null, so after the loop a null means the key never appeared. For
     * example, {"order": 3} sets order to 3, then fails at the issueId check with
     * missingProperty("issueId", "issue_id"). A repeated key overwrites the earlier value.
     */
    override fun fromJson(reader : JsonReader) : REPIssueInfo {
            reader.beginObject()
            var issueId : String? = null
            var scopes : List<String>? = null
            var publication : String? = null
            var organization : String? = null
            var folder : String? = null
            var issue : String? = null
            var digest : String? = null
            var visible : Boolean? = null
            var order : Int? = null
            var timestamp : Date? = null
            var platformInfo : REPIssuePlatformInfo? = null
            var headerImage : String? = null
            var headlines : List<String>? = null
            while(reader.hasNext()) {
                when(reader.selectName(options)) {
                    -1 -> {
                        // skipName consumes the unknown key and skipValue drops its whole value,
                        // nested arrays and objects included.
                        reader.skipName()
                        reader.skipValue()
                    }
                    0 -> {
                        // A JSON null here makes the delegate return null, which is reported with
                        // both the Kotlin property name and the JSON key.
                        issueId = stringAdapter.fromJson(reader)
                        if (issueId == null)
                            throw Util.unexpectedNull("issueId", "issue_id", reader)
                    }
                    1 -> {
                        scopes = listOfStringAdapter.fromJson(reader)
                        if (scopes == null)
                            throw Util.unexpectedNull("scopes", "scopes", reader)
                    }
                    2 -> {
                        publication = stringAdapter.fromJson(reader)
                        if (publication == null)
                            throw Util.unexpectedNull(
                                "publication",
                                "Publication",
                                reader)
                    }
                    3 -> {
                        organization = stringAdapter.fromJson(reader)
                        if (organization == null)
                            throw Util.unexpectedNull(
                                "organization",
                                "Organization",
                                reader)
                    }
                    4 -> {
                        folder = stringAdapter.fromJson(reader)
                        if (folder == null)
                            throw Util.unexpectedNull(
                                "folder",
                                "folder",
                                reader)
                    }
                    5 -> {
                        issue = stringAdapter.fromJson(reader)
                        if (issue == null)
                            throw Util.unexpectedNull(
                                "issue",
                                "Issue",
                                reader)
                    }
                    6 -> {
                        digest = stringAdapter.fromJson(reader)
                        if (digest == null)
                            throw Util.unexpectedNull(
                                "digest",
                                "digest",
                                reader)
                    }
                    7 -> {
                        visible = booleanAdapter.fromJson(reader)
                        if (visible == null)
                            throw Util.unexpectedNull("visible", "visible", reader)
                    }
                    8 -> {
                        order = intAdapter.fromJson(reader)
                        if (order == null)
                            throw Util.unexpectedNull("order", "order", reader)
                    }
                    9 -> {
                        // The parsed Date comes from the qualified adapter, so its meaning depends
                        // on that adapter.
                        timestamp = dateAtSecondsTimestampAdapter.fromJson(reader)

                        if (timestamp == null) {
                            throw Util.unexpectedNull(
                                "timestamp",
                                "issue_epoch", reader)
                        }
                    }
                    10 -> {
                        platformInfo =
                                rEPIssuePlatformInfoAdapter.fromJson(reader)

                        if (platformInfo == null) {
                            throw Util.unexpectedNull(
                                "platformInfo",
                                "android", reader)
                        }
                    }
                    // No null check here and none after the loop, so an absent header_image and an
                    // explicit null both leave headerImage null.
                    11 -> headerImage = nullableStringAdapter.fromJson(reader)
                    12 -> {
                        headlines = listOfStringAdapter.fromJson(reader)

                        if (headlines == null) {
                            throw Util.unexpectedNull(
                                "headlines",
                                "headlines", reader)
                        }

                    }
                }

            }

            // Required keys are checked only after the closing brace is consumed, so a missing key
            // is reported even when it would have come last.
            reader.endObject()
            // Each elvis throws when its key never appeared. After these checks the locals are
            // smart-cast to non-null types for the constructor call.
            issueId
                ?: throw Util.missingProperty("issueId", "issue_id", reader)
            scopes
                ?: throw Util.missingProperty("scopes", "scopes", reader)
            publication
                ?: throw Util.missingProperty("publication", "Publication", reader)
            organization
                ?: throw Util.missingProperty("organization", "Organization", reader)
            folder
                ?: throw Util.missingProperty("folder", "folder", reader)
            issue
                ?: throw Util.missingProperty("issue", "Issue", reader)
            digest
                ?: throw Util.missingProperty("digest", "digest", reader)
            visible
                ?: throw Util.missingProperty("visible", "visible", reader)
            order
                ?: throw Util.missingProperty("order", "order", reader)
            timestamp
                ?: throw Util.missingProperty("timestamp",
                    "issue_epoch",
                    reader)
            platformInfo
                ?: throw Util.missingProperty("platformInfo", "android", reader)
            headlines
                ?: throw Util.missingProperty("headlines", "headlines", reader)
            // The arguments are positional, so they must follow REPIssueInfo's declaration order.
            return REPIssueInfo(issueId, scopes, publication, organization, folder, issue, digest, visible!!,
                    order!!, timestamp, platformInfo, headerImage, headlines)
    }

    override fun toJson(writer : JsonWriter,
        value_ : REPIssueInfo?) {
        // Throws NullPointerException with this message for a null value, so the value_?. reads
        // below never see a null value_.
        Objects.requireNonNull(value_, "value_ was null! Wrap in" +
                    " .nullSafe() to write nullable values.")
        // Writes all thirteen keys in the same order as options. headerImage is passed on as it
        // is, so a null reaches nullableStringAdapter.
        writer.beginObject()
        writer.name("issue_id")
        stringAdapter.toJson(writer, value_?.issueId)
        writer.name("scopes")
        listOfStringAdapter.toJson(writer, value_?.scopes)
        writer.name("Publication")
        stringAdapter.toJson(writer, value_?.publication)
        writer.name("Organization")
        stringAdapter.toJson(writer, value_?.organization)
        writer.name("folder")
        stringAdapter.toJson(writer, value_?.folder)
        writer.name("Issue")
        stringAdapter.toJson(writer, value_?.issue)
        writer.name("digest")
        stringAdapter.toJson(writer, value_?.digest)
        writer.name("visible")
        booleanAdapter.toJson(writer, value_?.visible)
        writer.name("order")
        intAdapter.toJson(writer, value_?.order)
        writer.name("issue_epoch")
        dateAtSecondsTimestampAdapter.toJson(writer,
            value_?.timestamp)
        writer.name("android")
        rEPIssuePlatformInfoAdapter.toJson(writer, value_?.platformInfo)
        writer.name("header_image")
        nullableStringAdapter.toJson(writer, value_?.headerImage)
        writer.name("headlines")
        listOfStringAdapter.toJson(writer, value_?.headlines)
        writer.endObject()

    }

    /**
     * Returns "GeneratedJsonAdapter(REPIssueInfo)": 21 + 12 + 1 = 34 characters, which matches the
     * builder's initial capacity.
     */
    override fun toString() : String =
        StringBuilder(34).run {
            append("GeneratedJsonAdapter(").append("REPIssueInfo")
            append(')')
            toString()
        }

}
