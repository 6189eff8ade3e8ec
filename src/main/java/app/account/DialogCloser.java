/*
 * Closes a screen by notifying it first, then dismissing it.
 */
package app.account;

public final class DialogCloser {
    public static void close(final CloseableScreen screen) {
        screen.notifyClosing();
        screen.dismissScreen();
    }
}
