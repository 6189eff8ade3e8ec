/*
 * Singleton that implements tracking's Listener by registering each listener it is handed with the
 * matching Notifier list; the bridge itself stores nothing.
 */
package app.notifier;

import tracking.Listener;

public enum NotifierBridge implements Listener {
    /**
     * As the only enum constant, INSTANCE is the one bridge object, so every registration through
     * it lands in Notifier's shared static lists.
     */
    INSTANCE;

    private NotifierBridge() {
    }

    @Override
    public void onOpen(PageDownloadListener listener) {
        Notifier.addPageDownloadedListener(listener);
    }

    @Override
    public void onClose(DownloadFailedListener listener) {
        Notifier.addDownloadFailedListener(listener);
    }

    @Override
    public void onError(ArticleDownloadListener listener) {
        Notifier.addArticleListener(listener);
    }

    @Override
    public void onUpdate(DownloadFinishedListener listener) {
        Notifier.addDownloadFinishedListener(listener);
    }

    @Override
    public void onSync(IssueRequestedListener listener) {
        Notifier.addIssueRequestedListener(listener);
    }

    @Override
    public void onReady(UrlRequestedListener listener) {
        Notifier.addUrlRequestedListener(listener);
    }
}
