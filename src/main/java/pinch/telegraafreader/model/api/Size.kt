/*
 * Holds integer width and height read from the JSON keys of the same names.
 */
package pinch.telegraafreader.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Size(
    @Json(name = "width") val width: Int,
    @Json(name = "height") val height: Int,
)
