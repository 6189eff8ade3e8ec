package app.account;

/**
 * The account session kept by Dependencies; it carries nothing the callers read.
 */
public final class Session {
}
