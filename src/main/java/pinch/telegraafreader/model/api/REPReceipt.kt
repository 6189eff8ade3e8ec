/*
 * Holds a purchase receipt whose five string fields are all required and map to JSON keys of the
 * same names.
 */
package pinch.telegraafreader.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class REPReceipt(
    @Json(name = "uuid") val uuid: String,
    @Json(name = "packageName") val packageName: String,
    @Json(name = "productId") val productId: String,
    @Json(name = "token") val token: String,
    @Json(name = "accessDate") val accessDate: String,
)
