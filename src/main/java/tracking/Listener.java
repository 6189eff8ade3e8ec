/*
 * Declares six registration methods, each accepting one kind of notifier listener: page download,
 * download failed, article download, download finished, issue requested and URL requested.
 */
package tracking;

import app.notifier.ArticleDownloadListener;
import app.notifier.DownloadFailedListener;
import app.notifier.DownloadFinishedListener;
import app.notifier.IssueRequestedListener;
import app.notifier.PageDownloadListener;
import app.notifier.UrlRequestedListener;

/**
 * Event listener for a store
 */

public interface Listener {

    public void onOpen(PageDownloadListener listener);
    public void onClose(DownloadFailedListener listener);
    public void onError(ArticleDownloadListener listener);
    public void onUpdate(DownloadFinishedListener listener);
    public void onSync(IssueRequestedListener listener);
    public void onReady(UrlRequestedListener listener);
}
