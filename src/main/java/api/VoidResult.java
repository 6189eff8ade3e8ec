package api;

/**
 * Result type of the calls whose reply carries nothing (forgot password, create account); always delivered as null.
 */
public final class VoidResult extends ApiResponse {
}
