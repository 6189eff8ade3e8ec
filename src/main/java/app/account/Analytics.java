package app.account;

/**
 * The analytics collaborator kept by Dependencies; it carries nothing the callers read.
 */
public final class Analytics {
}
