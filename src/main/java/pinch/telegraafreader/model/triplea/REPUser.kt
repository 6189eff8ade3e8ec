/*
 * Holds a user's numeric id, uid and email, plus an optional display name and avatar, built from
 * JSON by its adapter or copied from AuthUserDetails by fromSource. avatarUrl is derived in the
 * class body, so it is not part of equals or the JSON.
 */
package pinch.telegraafreader.model.triplea

import auth.AuthUserDetails
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class REPUser(
        @Json(name = "id") val id: Long,
        @Json(name = "uid") val uid: String,
        @Json(name = "email") val email: String,
        @Json(name = "displayname") val displayName: String?,
        @Json(name = "avatar_uri") val avatarUri: String?
) {
    // Avatar URIs without a scheme get "http:" prepended.
    val avatarUrl: String? = avatarUri?.let {
        when {
            it.startsWith("http") -> it
            else -> "http:$it"
        }
    }

    companion object {
        fun fromSource(authUserDetails: AuthUserDetails) = authUserDetails.run {
            REPUser(
                    id = id(),
                    uid = uid(),
                    email = email(),
                    displayName = displayName(),
                    avatarUri = avatarUri()
            )
        }
    }
}
