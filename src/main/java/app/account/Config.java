package app.account;

/**
 * Account configuration handed to SessionHolder.init; it carries nothing the callers read.
 */
public final class Config {
}
