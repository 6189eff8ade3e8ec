/*
 * Static event hub for issue downloads: components register typed listeners in per-event lists,
 * and each notify method snapshots its list under that list's lock, then calls every listener in
 * registration order outside the lock. Several notifications chain into others. Download finished,
 * value changed and page downloaded follow up with a progress event that carries IssueManager's
 * rating for the issue. Issue results and issue completion are also forwarded to the error
 * listeners. The download, request and page notifications log under the tag Notifier before
 * dispatch. All state is static, so registrations are process-wide and last until removed.
 */
package app.notifier;

import android.util.Log;

import analytics.ArticleEvent;
import analytics.PageEvent;
import analytics.TimedEvent;

import app.download.DownloadError;
import app.issue.IssueModel;

import com.valtalia.enews.protocol.internal.IssueManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Notifier {
	/**
	 * There is one list per event type; Collections.synchronizedList makes each single add or
	 * remove atomic, but iterating a list still needs that list's own monitor.
	 */
	private static final List<PageDownloadListener> pageListeners;
	private static final List<ArticleDownloadListener> articleListeners;
	private static final List<DownloadFailedListener> downloadFailedListeners;
	private static final List<DownloadReadyListener> downloadReadyListeners;
	private static final List<DownloadFinishedListener> downloadFinishedListeners;
	private static final List<ValueChangedListener> valueChangedListeners;
	private static final List<IssueResultListener> issueResultListeners;
	private static final List<IssueCompleteListener> issueCompleteListeners;
	private static final List<Object> objectListeners;
	private static final List<ErrorListener> errorListeners;
	private static final List<UrlRequestedListener> urlRequestedListeners;
	private static final List<IssueRequestedListener> issueRequestedListeners;
	private static final List<ProgressListener> progressListeners;


	static {
		pageListeners = Collections.synchronizedList(new ArrayList<>());
		articleListeners = Collections.synchronizedList(new ArrayList<>());
		downloadFailedListeners = Collections.synchronizedList(new ArrayList<>());
		downloadReadyListeners = Collections.synchronizedList(new ArrayList<>());
		downloadFinishedListeners = Collections.synchronizedList(new ArrayList<>());
		urlRequestedListeners = Collections.synchronizedList(new ArrayList<>());
		issueRequestedListeners = Collections.synchronizedList(new ArrayList<>());
		valueChangedListeners = Collections.synchronizedList(new ArrayList<>());
		issueResultListeners = Collections.synchronizedList(new ArrayList<>());
		issueCompleteListeners = Collections.synchronizedList(new ArrayList<>());
		objectListeners = Collections.synchronizedList(new ArrayList<>());
		errorListeners = Collections.synchronizedList(new ArrayList<>());
        progressListeners = Collections.synchronizedList(new ArrayList());
	}

    /**
     * All members are static; an instance holds no state.
     */
    public Notifier() {
    }

    /**
     * Duplicates are not checked here or in any other add method, so a listener registered twice
     * receives each event twice.
     */
    public static void addPageDownloadedListener(PageDownloadListener listener) {
        pageListeners.add(listener);
    }

    public static void addArticleListener(ArticleDownloadListener listener) {
        articleListeners.add(listener);

    }

    public static void addDownloadFinishedListener(DownloadFinishedListener listener) {
        downloadFinishedListeners.add(listener);

    }

    public static void addDownloadFailedListener(DownloadFailedListener listener) {
        downloadFailedListeners.add(listener);

    }

    public static void addDownloadReadyListener(DownloadReadyListener listener) {
        downloadReadyListeners.add(listener);

    }

    public static void addUrlRequestedListener(UrlRequestedListener listener) {
        urlRequestedListeners.add(listener);

    }

    public static void addIssueRequestedListener(IssueRequestedListener listener) {
        issueRequestedListeners.add(listener);

    }

    public static void addValueChangedListener(ValueChangedListener listener) {
        valueChangedListeners.add(listener);

    }

    public static void notifyArticleDownloaded(String basepath, int articleId) {
        Log.i("Notifier", "Article " + articleId + " of issue \'" + basepath + "\' fully downloaded");
        ArrayList listeners;
        ArticleDownloadListener listener;
        // The copy is made inside the list's monitor and iteration then runs on the copy, so a
        // listener may add or remove listeners during its callback without a
        // ConcurrentModificationException; such changes take effect from the next notification.
        synchronized (articleListeners) {
            listeners = new ArrayList(articleListeners);
        }

        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            listener = (ArticleDownloadListener) iterator.next();
            // A listener that throws stops the loop, so the remaining listeners miss this event
            // and the exception reaches the caller.
            listener.onArticleDownloaded(basepath, articleId);
        }

    }

    public static void notifyIssueComplete(ArticleEvent event) {
        ArrayList listeners;
        IssueCompleteListener listener;
        synchronized (issueCompleteListeners) {
            listeners = new ArrayList(issueCompleteListeners);
        }

        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            listener = (IssueCompleteListener) iterator.next();
            listener.onIssueComplete(event);
        }

        // The same event then goes to the error listeners, but only after every issue-complete
        // listener has run.
        notifyError(event);
    }

    public static void notifyDownloadFinished(IssueModel issue) {
        // issue must not be null: the log line tolerates null, but the base path is read after
        // dispatch and would throw there.
        Log.i("Notifier", "Download finished for issue \'" + issue + "\'");
        ArrayList listeners;
        DownloadFinishedListener listener;
        synchronized (downloadFinishedListeners) {
            listeners = new ArrayList(downloadFinishedListeners);
        }

        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            listener = (DownloadFinishedListener) iterator.next();
            listener.onDownloadFinished(issue);
        }

        // Progress is sent only when IssueManager finds an entry for the base path, and that
        // entry's rating becomes the progress value, so listeners always hear finished before
        // progress.
        if (IssueManager.getInstance().find(issue.getBasePath()) != null) {
            double progress = IssueManager.getInstance().find(issue.getBasePath()).getRating();
            notifyProgress(issue.getBasePath(), progress);
        }

    }

    /**
     * Logs the base path and passes it, with the error uninspected, to each failure listener.
     */
    public static void notifyDownloadFailed(String basepath, DownloadError error) {
        Log.i("Notifier", "Download failed for issue \'" + basepath + "\'");
        ArrayList listeners;
        DownloadFailedListener listener;
        synchronized (downloadFailedListeners) {
            listeners = new ArrayList(downloadFailedListeners);
        }

        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            listener = (DownloadFailedListener) iterator.next();
            listener.onDownloadFailed(basepath, error);
        }

    }

    public static void notifyDownloadReady(String basepath) {
        Log.i("Notifier", "Download ready for issue \'" + basepath + "\'");
        ArrayList listeners;
        DownloadReadyListener listener;
        synchronized (downloadReadyListeners) {
            listeners = new ArrayList(downloadReadyListeners);
        }

        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            listener = (DownloadReadyListener) iterator.next();
            listener.onDownloadReady(basepath);
        }

    }

    /**
     * The url string is logged and passed unchanged to each url-requested listener.
     */
    public static void notifyUrlRequested(String cciUrl) {
        Log.i("Notifier", "Downloaded requested for issue with cciobjectsjsonUrl : " + cciUrl);
        ArrayList listeners;
        UrlRequestedListener listener;
        synchronized (urlRequestedListeners) {
            listeners = new ArrayList(urlRequestedListeners);
        }

        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            listener = (UrlRequestedListener) iterator.next();
            listener.onUrlRequested(cciUrl);
        }

    }

    /**
     * The issue's string form goes into the log before any listener runs.
     */
    public static void notifyIssueRequested(IssueModel issue) {
        Log.i("Notifier", "Downloaded requested for issue" + " : " + issue);
        ArrayList listeners;
        IssueRequestedListener listener;
        synchronized (issueRequestedListeners) {
            listeners = new ArrayList(issueRequestedListeners);
        }

        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            listener = (IssueRequestedListener) iterator.next();
            listener.onIssueRequested(issue);
        }

    }

    public static void notifyValueChanged(String basepath, String key) {
        ArrayList listeners;
        ValueChangedListener listener;
        synchronized (valueChangedListeners) {
            listeners = new ArrayList(valueChangedListeners);
        }
        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            listener = (ValueChangedListener) iterator.next();
            listener.onValueChanged(basepath, key);
        }

        // Same follow-up as notifyDownloadFinished: a progress event with the rating of this base
        // path's IssueManager entry, skipped when there is no entry.
        if (IssueManager.getInstance().find(basepath) != null) {
            notifyProgress(basepath, IssueManager.getInstance().find(basepath).getRating());
        }

    }

    /**
     * This is the dispatch target for the three progress follow-ups and can also be called
     * directly; the value is passed through unchanged.
     */
    public static void notifyProgress(String basepath, double progress) {
        ArrayList listeners;
        ProgressListener listener;
        synchronized (progressListeners) {
            listeners = new ArrayList(progressListeners);
        }

        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            listener = (ProgressListener) iterator.next();
            listener.onProgress(basepath, progress);
        }

    }

    public static void notifyPageDownloaded(String basepath, int pageId) {
        Log.i("Notifier", "Page " + pageId + " of issue \'" + basepath + "\' fully downloaded");
        ArrayList listeners;
        PageDownloadListener listener;
        synchronized (pageListeners) {
            listeners = new ArrayList(pageListeners);
        }

        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            listener = (PageDownloadListener) iterator.next();
            listener.onPageDownloaded(basepath, pageId);
        }
        // A finished page also triggers a progress event when IssueManager has an entry for the
        // base path.
        if (IssueManager.getInstance().find(basepath) != null) {
            notifyProgress(basepath, IssueManager.getInstance().find(basepath).getRating());
        }

    }

    public static void notifyIssueResult(PageEvent event) {
        ArrayList listeners;
        IssueResultListener listener;
        synchronized (issueResultListeners) {
            listeners = new ArrayList(issueResultListeners);
        }

        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            listener = (IssueResultListener) iterator.next();
            listener.onIssueResult(event);
        }

        // Forwarded to the error listeners after the result listeners, in the same way
        // notifyIssueComplete does.
        notifyError(event);
    }

    /**
     * Shared sink for notifyIssueResult and notifyIssueComplete as well as for direct callers; any
     * TimedEvent is accepted.
     */
    public static void notifyError(TimedEvent event) {
        ArrayList listeners;
        ErrorListener listener;
        synchronized (errorListeners) {
            listeners = new ArrayList(errorListeners);
        }

        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            listener = (ErrorListener) iterator.next();
            listener.onError(event);
        }

    }

    /**
     * Removes only the first entry equal to the listener, so a listener added twice needs two
     * removals; a listener that was never added is ignored.
     */
    public static void removeArticleListener(ArticleDownloadListener listener) {
        articleListeners.remove(listener);
    }

    public static void removeDownloadFinishedListener(DownloadFinishedListener listener) {
        downloadFinishedListeners.remove(listener);
    }

    public static void removeDownloadFailedListener(DownloadFailedListener listener) {
        downloadFailedListeners.remove(listener);
    }

    public static void removeDownloadReadyListener(DownloadReadyListener listener) {
        downloadReadyListeners.remove(listener);
    }

    public static void removeValueChangedListener(ValueChangedListener listener) {
        valueChangedListeners.remove(listener);
    }

    /**
     * Accepts any object and removes the first page listener equal to it.
     */
    public static void removePageListener(Object listener) {
        pageListeners.remove(listener);
    }

}
