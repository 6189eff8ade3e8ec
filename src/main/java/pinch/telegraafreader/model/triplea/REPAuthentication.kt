package pinch.telegraafreader.model.triplea

import api.AuthUser
import app.user.formatText
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.model.Issue
import java.util.Locale

@JsonClass(generateAdapter = true)
data class REPAuthentication(
        @Json(name = "scopes") val scopes: Set<String>,
        @Json(name = "session") val session: REPSession,
        @Json(name = "user") val user: REPUser
) {
    companion object {
        @JvmStatic
        fun fromSource(authUser: AuthUser) = authUser.run {
            // Null scopes from the source become an empty set, so building from an AuthUser never
            // fails on a missing scope list.
            REPAuthentication(
                    scopes = scopes().orEmpty().toSet(),
                    session = REPSession.fromSource(session()),
                    user = REPUser.fromSource(user())
            )
        }
    }

    // Labels and scopes are compared lowercased, formatted and trimmed.
    fun hasMatchingScope(issue: Issue): Boolean {
        // True when at least one label equals at least one scope after normalizing; no labels or
        // no scopes always gives false.
        return issue.labels().map { it.lowercase(Locale.getDefault()).formatText().trim().toString() }
                .intersect(
                        scopes
                                .map { it.lowercase(Locale.getDefault()).formatText().trim().toString() }
                                .toSet()
                ).isNotEmpty()
    }
}
