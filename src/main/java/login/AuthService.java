/*
 * Both calls return nothing and hand their outcome to the ApiCallback, typed AuthUser or
 * SessionTicket.
 */
package login;

import api.ApiCallback;
import api.AuthUser;
import api.SessionTicket;

/**
 * The sign-in server's calls made with a user token: a fresh user for the token, and a session ticket for it.
 */
public interface AuthService {

    void refreshToken(ApiCallback<AuthUser> callback, String token);

    void convertToken(ApiCallback<SessionTicket> callback, String token);
}
