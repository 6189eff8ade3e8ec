/*
 * Parses the ticket reply with a new Gson per call. The value stays null when the JSON has no
 * "value" key.
 */
package api;

import com.google.gson.Gson;

import java.io.Reader;

/**
 * One-time ticket that turns the user's token into a web session (reply of v1/user/session_ticket/create/,
 * JSON {"value": "..."}).
 */
public final class SessionTicket extends ApiResponse {

    private String value;

    public static SessionTicket fromJson(Reader reader) {
        return new Gson().fromJson(reader, SessionTicket.class);
    }

    public String getValue() {
        return value;
    }
}
