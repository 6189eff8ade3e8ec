package pinch.telegraafreader.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import pinch.telegraafreader.network.SecondsTimestamp
import java.util.Date

/**
 * Model class that represents the information for an issue, as returned by the API
 */
@JsonClass(generateAdapter = true)
data class REPIssueInfo(
    @Json(name = "issue_id") val issueId: String,
    @Json(name = "scopes") val scopes: List<String>,
    @Json(name = "Publication") val publication: String,
    @Json(name = "Organization") val organization: String,
    @Json(name = "folder") val folder: String,
    @Json(name = "Issue") val issue: String,
    @Json(name = "digest") val digest: String,
    @Json(name = "visible") val visible: Boolean,
    @Json(name = "order") val order: Int,
    @Json(name = "issue_epoch") @SecondsTimestamp val timestamp: Date,
    @Json(name = "android") val platformInfo: REPIssuePlatformInfo,
    @Json(name = "header_image") val headerImage: String?,
    @Json(name = "headlines") val headlines: List<String>
)
