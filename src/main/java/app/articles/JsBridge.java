/*
 * Exposes setWidgetOperation to JavaScript in a WebView and passes the flag straight to the
 * MediaStatusController.
 */
package app.articles;

import android.webkit.JavascriptInterface;

public class JsBridge {

    private MediaStatusController callback;

    public JsBridge(MediaStatusController callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void setWidgetOperation(boolean isOperational) {
        callback.onWidgetOperationChanged(isOperational);
    }
}
