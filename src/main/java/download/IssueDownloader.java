package download;

import android.net.Uri;
import android.util.Log;

import app.account.Dependencies;
import app.cci.InternalUrlHandler;
import app.issue.ArticleInfo;
import app.issue.DownloadState;
import app.issue.IssueModel;
import app.issue.Page2;
import app.notifier.Notifier;

import com.valtalia.enews.protocol.internal.IssueManager;

import download.HttpClient.Failure;
import download.HttpClient.NotModified;
import download.HttpClient.Response;
import download.HttpClient.Success;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.download.DownloadError;

/**
 * Downloads an issue's files with three worker chains sharing one DownloadQueue. Completion or
 * failure is reported to IssueManager.
 */
public class IssueDownloader {
    private static final String TAG = IssueDownloader.class.getName();

    private final IssueModel issue;
    private final Uri baseUri;
    private final DownloadQueue fileQueue;
    /**
     * volatile so a cancel from another thread is seen before a worker takes its next URL.
     */
    private volatile boolean cancelled;
    private Map<String, String> requestParams;
    private ExecutorService executor;
    /**
     * We have 3 worker threads created in the constructor.
     * They start working as soon as {@link #start()} is called.
     * It is possible that they encounter exception and terminate unexpectedly in some rare case. We have to make sure that we notify
     * the listeners if ALL the worker threads terminate due to problem.
     */
    private AtomicInteger failedCounter;
    /** Set by a chain that ends with an exception, so a later empty-queue ending reports failure. */
    private volatile Exception chainException;
    /** Raised by each start(), so chains from an earlier start stop after their fetch. */
    private final AtomicInteger generation = new AtomicInteger(0);

    public IssueDownloader(IssueModel issue, Map<String, String> requestParams) {

        // Note: if no params are provided and there's a configured API, then the API will be used to receive the params
        this.issue = issue;
        this.requestParams = requestParams;
        // A null requestParams throws here at isEmpty.
        if (requestParams == Collections.EMPTY_MAP || requestParams.isEmpty()) {
            if (Dependencies.INSTANCE.getApi()!= null) {
                this.requestParams = Dependencies.INSTANCE.getApi().getParams(issue.getBasePath());
            }
        }
        baseUri = InternalUrlHandler.getBaseUri(issue.getIndexer().getBasePath());
        fileQueue = new DownloadQueue(issue);
        cancelled = false; // TODO: maybe use Java AtomicBoolean?
        failedCounter = new AtomicInteger(0);
        // The pool size must match the 3 used in start() and in the failedCounter checks.
        executor = Executors.newFixedThreadPool(3);
    }

    /**
     * Takes one URL and schedules its fetch. On success the task calls this again, so each of the
     * three chains keeps one download in flight. A chain ends when the queue is empty, on cancel,
     * on Not Modified or Failure, or on an exception.
     */
    private void downloadNext(final HttpClient httpClient) {

        final int gen = generation.get();
        final String url = fileQueue.getNextUrl();
        if (url == null) {
            // The catch below raises the same counter. Whichever path makes the third increment
            // reports, and it reports failure if any chain ended with an exception. Chains stopped
            // by cancel, Not Modified or Failure do not count.
            if (failedCounter.incrementAndGet() == 3) {
                if (chainException != null) {
                    DownloadError downloadError = ErrorMessages.buildError(ErrorMessages.ErrorCode.ISSUE_FILES_DOWNLOAD_FAILED, -1, "Download failed due to " + chainException.toString());
                    ((IssueManager)IssueManager.getInstance()).onDownloadFailed(issue, downloadError);
                    return;
                }
                /** Notify only once all 3 worker threads have run out of work. **/
                ((IssueManager) IssueManager.getInstance()).onDownloadComplete(issue);
                issue.getIndexer().setLastModified(System.currentTimeMillis());
            }
            return;
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The path builder percent-encodes the name. %2B is turned back into a literal
                    // plus, e.g. "a+b.png" becomes "a%2Bb.png" and then "a+b.png" again.
                    String urlString = new Uri.Builder().path(url).build().toString().replaceAll("%2B", "+");
                    Response response = httpClient.fetch(baseUri + urlString, requestParams, issue.resolveResource(url));
                    if (response instanceof Success) {
                        issue.getIndexer().addDownloadedSize(issue.getResourceSize(url));
                        issue.getIndexer().addDownloadedFiles(1);
                        // Checked after every file, so the worker that brings progress to 100 sets
                        // DOWNLOADED.
                        if(issue.getIndexer().getProgress()==100) {
                            issue.getIndexer().setState(DownloadState.DOWNLOADED);
                            issue.getIndexer().setLastModified(System.currentTimeMillis());
                        }

                        Notifier.notifyValueChanged(issue.getBasePath(), url);

                        // After cancel the chain just stops and does not touch failedCounter.
                        if (!cancelled && gen == generation.get()) {
                            downloadNext(httpClient);
                        }
                    } else if (response instanceof  NotModified) {
                        Log.e(getClass().toString(), "Got HTTP response 'Not Modified' (should not happen)");

                        if (!cancelled) {
                            cancelled = true;
                            // TODO: how to figure out if a failed message has already been sent
                        }
                    } else if (response instanceof  Failure) {
                        Failure fail = (Failure)response;
                        // Only the first failure seen with cancelled unset is reported. Later
                        // failures find the flag already set.
                        if (!cancelled) {
                            cancelled = true;
                            DownloadError downloadError = ErrorMessages.buildError(ErrorMessages.ErrorCode.ISSUE_FILES_DOWNLOAD_FAILED, fail.code, fail.details);
                            ((IssueManager)IssueManager.getInstance()).onDownloadFailed(issue, downloadError);
                        }
                    }
                } catch (Exception e) {
                    // An exception ends this chain without scheduling another URL.
                    if (gen != generation.get()) {
                        return;
                    }
                    chainException = e;
                    if (failedCounter.incrementAndGet() == 3) {
                        Log.e(TAG, "Download failed due to exception in downloader threads :", e);
                        DownloadError downloadError = ErrorMessages.buildError(ErrorMessages.ErrorCode.ISSUE_FILES_DOWNLOAD_FAILED, -1, "Download failed due to " + e.toString());
                        ((IssueManager)IssueManager.getInstance()).onDownloadFailed(issue, downloadError);
                    } else {
                        Log.w(TAG, "A Downloading thread got exception and terminated : ", e);
                    }
                }

            }
        });

    }

    public void prioritizeArticle(ArticleInfo article) {
        fileQueue.setCurrentArticle(article);
    }

    public void prioritizeSection(Page2 section) {
        fileQueue.setCurrentSection(section);
    }

    public void start() {
        // Clears an earlier cancel before launching three chains, each with its own HttpClient.
        generation.incrementAndGet();
        chainException = null;
        cancelled = false;
        // Chains that ended before a pause must not count toward the three new ones.
        failedCounter.set(0);

        for (int x = 0; x < 3; x++) {
            downloadNext(new HttpClient());
        }
    }

    public void cancel() {
        // Fetches already running finish. Each chain stops before taking its next URL.
        cancelled = true;
    }
}
