/*
 * Holds one issue's platform data as decoded from JSON keys such as cciobjects; size becomes 0
 * when the key is absent.
 */
package pinch.telegraafreader.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class REPIssuePlatformInfo(
    @Json(name = "cciobjects") val cciObjects: String,
    @Json(name = "cover") val cover: String,
    @Json(name = "size") val size: Long = 0,
    @Json(name = "coverSize") val coverSize: Size?
)
