/*
 * Read-only session values. With no setters or constructor, the fields are filled only by
 * reflection-based parsing and stay null otherwise; ttl is not parsed here.
 */
package auth;

import java.io.Serializable;

/**
 * Session part of the sign-in server's user: the user token, its version and its expiry
 * (ttl, "yyyy-MM-dd'T'HH:mm:ss.SSSZ").
 */
public class AuthSession implements Serializable {

    private String token;
    private String version;
    private String ttl;

    public String token() {
        return token;
    }

    public String version() {
        return version;
    }

    public String ttl() {
        return ttl;
    }
}
