/*
 * Moshi-serialized record of an issue id and its download date.
 */
package pinch.telegraafreader.ui.delete

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class REPDownloadRegistration(@Json(name = "issue_id") val issueId: String,
								   @Json(name = "download_date") val downloadDate: Date)
