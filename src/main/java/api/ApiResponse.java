package api;

import java.io.Serializable;

/**
 * Base type of the results the sign-in server's calls deliver to an {@link ApiCallback}.
 */
public abstract class ApiResponse implements Serializable {
}
