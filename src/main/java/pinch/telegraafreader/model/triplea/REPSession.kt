/*
 * Represents a session token with its version and an optional expiry. It is built from JSON by its
 * adapter or from an AuthSession by fromSource, which parses the ttl string into a Date.
 */
package pinch.telegraafreader.model.triplea

import auth.AuthSession
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@JsonClass(generateAdapter = true)
data class REPSession(
        @Json(name = "token") val token: String,
        @Json(name = "version") val version: String,
        @Json(name = "ttl") val timeToLive: Date?
) {
    companion object {
        fun fromSource(authSession: AuthSession) = authSession.run {
            REPSession(
                    token = token(),
                    version = version(),
                    timeToLive = parseTtl(ttl())
            )
        }

        // Falls back to the current time when the ttl can't be parsed.
        private fun parseTtl(ttl: String): Date {
            var date = Date()
            try {
                // The pattern expects milliseconds and a numeric zone such as +0100. Text that
                // doesn't fit throws ParseException and leaves date at the current time.
                date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(ttl)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return date
        }
    }
}
