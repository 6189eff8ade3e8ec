/*
 * Maps a status code from the sign-in server to a fixed English description, and fromCode is the
 * only way to build one.
 */
package api;

/**
 * Meaning of an HTTP status code returned by the sign-in server.
 */
public final class ApiError {

    private final Integer code;
    private final String description;

    private ApiError(Integer code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Null stands for no reply and gives "network error". Unlisted codes fall to the default, so
     * 500 gives "server error 500". Every call makes a new instance.
     */
    public static ApiError fromCode(Integer code) {
        if (code == null) {
            return new ApiError(null, "network error");
        }
        switch (code) {
            case 400: return new ApiError(code, "bad request");
            case 401: return new ApiError(code, "invalid credentials");
            case 403: return new ApiError(code, "not allowed");
            case 404: return new ApiError(code, "unknown user");
            case 409: return new ApiError(code, "account exists");
            default: return new ApiError(code, "server error " + code);
        }
    }

    public Integer getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
