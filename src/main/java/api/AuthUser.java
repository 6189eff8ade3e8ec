/*
 * Holds the signed-in user as Gson parses it from the server's reply. Gson fills the private
 * fields by their names and leaves a field null when its key is absent.
 */
package api;

import auth.AuthSession;
import auth.AuthUserDetails;

import com.google.gson.Gson;

import java.io.Reader;
import java.util.List;

/**
 * The signed-in user as the sign-in server returns it (v1/user/authenticate/, v1/user/token/refresh/):
 * JSON {"scopes": [...], "session": {...}, "user": {...}}.
 */
public class AuthUser extends ApiResponse {

    private List<String> scopes;
    private AuthSession session;
    private AuthUserDetails user;

    /**
     * Gson creates the instance through this no-argument constructor.
     */
    public AuthUser() {
    }

    public static AuthUser fromJson(Reader reader) {
        return new Gson().fromJson(reader, AuthUser.class);
    }

    public List<String> scopes() {
        return scopes;
    }

    public AuthSession session() {
        return session;
    }

    public AuthUserDetails user() {
        return user;
    }
}
