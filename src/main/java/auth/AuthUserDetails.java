/*
 * Read-only account values filled by reflection-based JSON parsing. display_name and avatar_uri
 * map through SerializedName, the other fields by their own names, and a missing id reads as 0.
 */
package auth;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Account part of the sign-in server's user.
 */
public class AuthUserDetails implements Serializable {

    private long id;
    private String uid;
    private String email;
    @SerializedName("display_name")
    private String displayName;
    @SerializedName("avatar_uri")
    private String avatarUri;

    public long id() {
        return id;
    }

    public String uid() {
        return uid;
    }

    public String email() {
        return email;
    }

    public String displayName() {
        return displayName;
    }

    public String avatarUri() {
        return avatarUri;
    }
}
