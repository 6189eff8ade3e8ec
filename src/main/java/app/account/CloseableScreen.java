/*
 * Closing hooks a screen exposes, called in order by DialogCloser.
 */
package app.account;

interface CloseableScreen {
    void notifyClosing();
    void closeDialog();
    void dismissScreen();
}
