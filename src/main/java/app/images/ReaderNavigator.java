/*
 * Turns open and share requests into launches of the reader, article or page activities, choosing
 * among them from issue flags, screen layout and resources. For a web URL it first shows a
 * progress dialog and starts the issue download through IssueManager. DownloadCallback then either
 * opens the issue at once, when its first page is already available, or waits for a ready event.
 * Listeners registered with Notifier report later failures. The three dialogs, the activity
 * reference and the CancelListener are shared along this chain. The CancelListener only receives
 * an issue id once content has loaded.
 */
package app.images;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.cci.CciBaseListener;
import app.cci.InternalUrlHandler;
import app.download.DownloadError;
import app.issue.ArticleInfo;
import app.issue.DownloadState;
import app.issue.IssueModel;
import app.issue.Page2;
import app.notifier.DownloadFailedListener;
import app.notifier.DownloadFinishedListener;
import app.notifier.DownloadReadyListener;
import app.notifier.Notifier;
import app.res.BoolResources;
import app.res.StringRes;
import app.state2.IssueSession;
import app.util.ScreenUtils;

import com.valtalia.enews.activities.articleview.ArticleViewActivity_;
import com.valtalia.enews.activities.narticleview.NewArticlePageActivity_;
import com.valtalia.enews.activities.narticleview.NewArticleViewActivity_;
import com.valtalia.enews.activities.pageview.digital.DigitalPageActivity;
import com.valtalia.enews.protocol.internal.IssueManager;
import com.valtalia.enews.reader.ReaderActivity_;

import tracking.ActionHandler;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;

public class ReaderNavigator implements ActionHandler {
    /**
     * Returned by getTag so that the nested listener classes log under the same tag.
     */
    private static final String TAG = "i4.g";

    public static ActionHandler create2() {
        return new ReaderNavigator();
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Each activityRef.get() here expects the activity to still exist. The progress dialog stays
     * up until the issue opens or an error replaces it, the wait dialog covers openIssue, and the
     * error dialog is filled in later.
     */
    private void showDownloadDialog(final String url, final WeakReference<Activity> activityRef, final String sectionId, final ContentKind contentKind, final String articleId, final String pageId) {
        final ProgressDialog progressDialog = new ProgressDialog(activityRef.get());
        progressDialog.setTitle(StringRes.preparingTitle);
        progressDialog.setMessage(activityRef.get().getString(StringRes.preparingMessage));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);

        CancelListener cancelListener = new CancelListener();
        // -2 is the dialog's negative button, and the same value is checked in
        // CancelListener.onClick.
        progressDialog.setButton(-2, activityRef.get().getResources().getString(StringRes.cancel), cancelListener);

        progressDialog.show();
        // The cancel button stays disabled until onContentLoaded hands the CancelListener an issue
        // id and enables it.
        progressDialog.getButton(-2).setEnabled(false);

        AlertDialog waitDialog = new AlertDialog.Builder(activityRef.get()).setTitle(StringRes.openingTitle).setMessage(StringRes.openingMessage).setCancelable(false).create();
        AlertDialog errorDialog = new AlertDialog.Builder(activityRef.get()).setTitle(StringRes.errorTitle).setPositiveButton(StringRes.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int pos) {
            }
        }).create();

        // The issue id is a hash of the normalized objects-JSON URL, so the same link always maps
        // to the same IssueManager entry.
        String issueIdValue = InternalUrlHandler.getUrlHash(InternalUrlHandler.getCciObjectsJsonUrl(InternalUrlHandler.normalizeScheme(url)));
        // && binds tighter than ||, so this reads as: unknown issue, or known but neither
        // downloading nor downloaded.
        boolean needsDownload = IssueManager.getInstance().find(issueIdValue) == null
                || IssueManager.getInstance().find(issueIdValue).getStatus() != DownloadState.DOWNLOADING
                && IssueManager.getInstance().find(issueIdValue).getStatus() != DownloadState.DOWNLOADED;

        // The callback owns all the dialogs from here on. Every later UI step happens in its
        // methods and listeners.
        final DownloadCallback callback = new DownloadCallback(this, activityRef, needsDownload, cancelListener, progressDialog, waitDialog, url, contentKind, sectionId, pageId, articleId, errorDialog);
        ((IssueManager) IssueManager.getInstance()).startDownload(url, 0, Collections.EMPTY_MAP, callback);
    }

    @Override
    public void shareLegacy(IssueModel issue, Activity activity, String sectionId, boolean issueDownloading) {
        if (issueDownloading) {
            DigitalPageActivity.launchPageView(issue, activity, sectionId);
        } else {
            DigitalPageActivity.startPageViewFromOverview(issue, activity, sectionId);
        }

    }

    @Override
    public void shareWeb(String url, WeakReference<Activity> activityRef, String sectionId, String articleId) {
        showDownloadDialog(url, activityRef, sectionId, ContentKind.ARTICLE, articleId, null);
    }

    @Override
    public void openPage(IssueModel issue, Activity activity, String sectionId) {
        if (!issue.isArticleIndexEnabled()) {
            ReaderActivity_.intentBuilder(activity).readerViewMode(ContentKind.PAGE.name()).issueId(issue.getBasePath()).parentActivity(sectionId).start();
        } else {
            ReaderActivity_.intentBuilder(activity).readerViewMode(ContentKind.ARTICLE.name()).issueId(issue.getBasePath()).parentActivity(sectionId).start();
        }
    }

    @Override
    public void openWeb(String url, WeakReference<Activity> activityRef, String sectionId, String pageId) {
        showDownloadDialog(url, activityRef, sectionId, ContentKind.PAGE, null, pageId);
    }

    @Override
    public void shareArticle(String articleId, IssueModel issue, Activity activity, String sectionId) {
        ArticleInfo articleInfo = issue.findArticleById(articleId);
        issue.openArticle(articleInfo);
        if (issue.hasArticlesJson()) {
            if (activity.getResources().getBoolean(BoolResources.useArticlePageView) && articleInfo.getArticleId() != null) {
                NewArticlePageActivity_.intent(activity).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).issueId(issue.getBasePath()).parentActivity(sectionId).start();
            } else {
                ReaderActivity_.intentBuilder(activity).readerViewMode(ContentKind.ARTICLE.name()).issueId(issue.getBasePath()).parentActivity(sectionId).start();
            }
        } else {
            ArticleViewActivity_.intent(activity).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).issueId(issue.getBasePath()).parentActivity(sectionId).start();
        }
    }

    @Override
    public void openArticle(IssueModel issue, Activity activity, String sectionId) {
        ReaderActivity_.intentBuilder(activity).readerViewMode(ContentKind.PAGE.name()).issueId(issue.getBasePath()).parentActivity(sectionId).start();
    }

    @Override
    public void openLegacy(IssueModel issue, Activity activity, String sectionId, boolean issueDownloading) {
        if (!ScreenUtils.usesPageLayout(activity) && issue.isArticleIndexEnabled() && issue.getArticles().size() != 0) {
            if (issue.hasArticlesJson()) {
                NewArticleViewActivity_.intent(activity).issueId(issue.getBasePath()).parentActivity(sectionId).start();
            } else {
                ArticleViewActivity_.intent(activity).issueId(issue.getBasePath()).parentActivity(sectionId).start();
            }
        } else if (issueDownloading) {
            DigitalPageActivity.launchPageView(issue, activity, sectionId);
        } else {
            DigitalPageActivity.startPageViewFromOverview(issue, activity, sectionId);
        }

    }

    /**
     * With articles JSON the reader opens in article mode; without it, the legacy article view
     * opens.
     */
    public void openArticleOrReader(IssueModel issue, Activity activity, String sectionId) {
        if (issue.hasArticlesJson()) {
            ReaderActivity_.intentBuilder(activity).readerViewMode(ContentKind.ARTICLE.name()).issueId(issue.getBasePath()).parentActivity(sectionId).start();
        } else {
            ArticleViewActivity_.intent(activity).issueId(issue.getBasePath()).parentActivity(sectionId).start();
        }

    }

    /**
     * Cancels the running download of the remembered issue when the negative button is pressed.
     */
    class CancelListener implements DialogInterface.OnClickListener {
        /**
         * Null until onContentLoaded supplies the base path of the issue being downloaded. A null
         * or blank id makes a press do nothing.
         */
        private String issueId = null;

        private CancelListener() {
        }

        void setIssueId(String issueId) {
            this.issueId = issueId;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the negative button cancels; other buttons are ignored.
            if (-2 == which) {
                String id = issueId;
                if (id != null && !id.trim().isEmpty()) {
                    ((IssueManager) IssueManager.getInstance()).cancelDownload(issueId);
                }
            }
        }
    }

    /**
     * Receives IssueManager's download callbacks for one navigation request and finishes it.
     * target is the section id that is forwarded as the parent activity.
     */
    static class DownloadCallback implements CciBaseListener {
        final ReaderNavigator navigator;
        /**
         * Raw reference, cast to Activity at each use. The nested runnables skip their work when
         * that activity is finishing.
         */
        final WeakReference activityRef;
        final boolean needsDownload;
        final CancelListener cancelListener;
        final ProgressDialog progressDialog;
        final AlertDialog waitDialog;
        final String url;
        final ContentKind kind;
        final String target;
        final String pageId;
        final String articleId;
        final AlertDialog errorDialog;

        DownloadCallback(ReaderNavigator navigator, WeakReference activityRef, boolean needsDownload, CancelListener cancelListener, ProgressDialog progressDialog, AlertDialog waitDialog, String url, ContentKind kind, String target, String pageId, String articleId, AlertDialog errorDialog) {
            this.navigator = navigator;
            this.activityRef = activityRef;
            this.needsDownload = needsDownload;
            this.cancelListener = cancelListener;
            this.progressDialog = progressDialog;
            this.waitDialog = waitDialog;
            this.url = url;
            this.kind = kind;
            this.target = target;
            this.pageId = pageId;
            this.articleId = articleId;
            this.errorDialog = errorDialog;
        }

        /**
         * Used for errors raised before the issue opens, so the progress dialog is dismissed
         * first.
         */
        private void showErrorMessage(String error) {
            this.progressDialog.dismiss();
            this.errorDialog.setMessage(error);
            this.errorDialog.show();
        }

        /**
         * Prefixes the message with the issue's display name and date, as used for failures
         * reported after the issue has opened.
         */
        private void showIssueMessage(IssueModel issue, String message) {
            String title = issue.getDisplayName() + " " + issue.getIssueDateString();
            String fullMessage = title + "\n\n" + message;
            this.errorDialog.setMessage(fullMessage);
            this.errorDialog.show();
        }

        /**
         * Finds the physical page for a logical page number, where a double page counts as two.
         * For example, with pages [single, double, single] a target of 3 steps total 0→1→3 and
         * stops at index 2. A target of 2 falls inside the double page, is never hit exactly, and
         * so falls back to index 0.
         */
        private void openIssue(IssueModel issue, boolean needsDownload) {
            this.progressDialog.dismiss();
            this.waitDialog.show();
            int pageIndexAtUrl = this.resolvePageIndex(this.url, issue);
            int realIndex = 0;
            int total = 0;

            // Double pages count as two; falls back to the first page when the index is not reached.
            while (true) {
                if (realIndex >= issue.getPages().size()) {
                    realIndex = 0;
                    break;
                }
                if (total == pageIndexAtUrl) {
                    break;
                }
                if (((Page2) issue.getPages().get(realIndex)).isDoublePage()) {
                    total += 2;
                } else {
                    ++total;
                }
                ++realIndex;
            }

            // The session remembers this issue's base path, so that resolvePageIndex can reuse the
            // stored page number for a later link to the same issue that names no page.
            issue.openPageAt(realIndex);
            IssueSession.setIssueId(issue.getBasePath());
            // The decoded "article" parameter is overridden by a scan of the raw query. The scan
            // matches any pair that contains "article=", lets the last such pair win, and strips
            // ".html", so "p=3&article=story.html" gives "story". A pair "article=" with no value
            // yields an empty name.
            String articleName = Uri.parse(this.url).getQueryParameter("article");
            String tempName = Uri.parse(this.url).getQuery();
            if (tempName != null && tempName.contains("article")) {
                String[] pairs = tempName.split("&");
                int pairCount = pairs.length;

                for (int pairIndex = 0; pairIndex < pairCount; ++pairIndex) {
                    String pair = pairs[pairIndex];
                    if (pair.contains("article=")) {
                        String[] articlePair = pair.split("=", -1);
                        articleName = articlePair[1].replace(".html", "");
                    }
                }
            }

            String articleIdValue = null;
            // "undefined" is treated as no article. Otherwise the first article whose text
            // reference contains the name is chosen; an empty name matches the first article that
            // has any text reference.
            if (articleName != null && !articleName.equals("undefined")) {
                for (Iterator iterator = issue.getArticles().iterator(); iterator.hasNext(); ) {
                    ArticleInfo articleInfo = (ArticleInfo) iterator.next();
                    if (articleInfo.getTextReference() != null && articleInfo.getTextReference().contains(articleName)) {
                        articleIdValue = articleInfo.getArticleId();
                        break;
                    }
                }
            }

            // With no kind, an article found in the URL is shared; otherwise the page reader
            // opens.
            if (this.kind == null) {
                if (articleIdValue != null) {
                    this.navigator.shareArticle(articleIdValue, issue, (Activity) this.activityRef.get(), this.target);
                } else {
                    this.navigator.openPage(issue, (Activity) this.activityRef.get(), this.target);
                }
            } else if (this.kind.ordinal() == ContentKind.PAGE.ordinal()) {
                if (!TextUtils.isEmpty(this.pageId) && issue.findPageById(this.pageId) != null) {
                    Page2 page = issue.findPageById(this.pageId);
                    issue.openPage(page);
                }

                this.navigator.openArticle(issue, (Activity) this.activityRef.get(), this.target);
            } else if (!TextUtils.isEmpty(this.articleId) && issue.findArticleOrNull(this.articleId) != null) {
                ArticleInfo article = issue.findArticleOrNull(this.articleId);
                if (article != null) {
                    issue.openArticleById(this.articleId);
                    if (article.getPage() != null) {
                        issue.openPage(article.getPage());
                    }
                }

                this.navigator.shareArticle(this.articleId, issue, (Activity) this.activityRef.get(), this.target);
            } else {
                this.navigator.openArticleOrReader(issue, (Activity) this.activityRef.get(), this.target);
            }

            // Dismissed only after the activity launch has been requested.
            this.waitDialog.dismiss();
        }

        /**
         * A page in the URL wins. Otherwise the stored page number is used when the session issue
         * matches, else 0.
         */
        private int resolvePageIndex(String url, IssueModel issue) {
            if (InternalUrlHandler.hasPage(url)) {
                return InternalUrlHandler.getPageIndex(url);
            } else {
                return IssueSession.matchesIssueId(issue.getBasePath()) ? IssueSession.getPageNumber() : 0;
            }
        }

        @Override
        public void onContentLoaded(final IssueModel issue) {
            if (issue.isPageAvailableAt(0)) {
                this.openIssue(issue, this.needsDownload);
                DownloadCallback.DownloadFailureListener finishedListener = new DownloadCallback.DownloadFailureListener(this, issue);
                Notifier.addDownloadFinishedListener(finishedListener);
                Notifier.addDownloadFailedListener(finishedListener);
            } else {
                DownloadCallback.DownloadProgressListener progressListener = new DownloadCallback.DownloadProgressListener(this, issue);
                Notifier.addDownloadFailedListener(progressListener);
                Notifier.addDownloadReadyListener(progressListener);
                Log.d(getTag(), "setting up downloading issue id:" + issue.getBasePath());
                this.cancelListener.setIssueId(issue.getBasePath());
                this.progressDialog.setTitle(StringRes.downloadingTitle);
                this.progressDialog.getButton(-2).setEnabled(true);
            }
        }

        @Override
        public void onUrlRequested(String message) {
        }

        @Override
        public void onDownloadError(DownloadError error) {
            Log.e(getTag(), " Download initialization failed for :" + error.getSummary());
            this.showErrorMessage(error.getSummary() + "\n" + error.getDetails());
        }

        @Override
        public void onMessage(String message) {
            this.showErrorMessage(message);
        }

        @Override
        public void onIssueRequested(IssueModel issue) {
        }

        /**
         * Waits for one issue's ready or failed event, filtering by base path because events carry
         * any issue's id. Both outcomes unregister it from both lists before posting work to the
         * UI thread.
         */
        class DownloadProgressListener implements DownloadReadyListener, DownloadFailedListener {
            final DownloadCallback callback;
            final IssueModel issue;

            DownloadProgressListener(DownloadCallback callback, IssueModel issue) {
                this.callback = callback;
                this.issue = issue;
            }

            @Override
            public void onDownloadFailed(String issueId, DownloadError error) {
                if (issueId.equals(this.issue.getBasePath())) {
                    Notifier.removeDownloadFailedListener(this);
                    Notifier.removeDownloadReadyListener(this);
                    ((Activity) this.callback.activityRef.get()).runOnUiThread(new DownloadProgressListener.CompletionRunnable(this, error));
                }

            }

            @Override
            public void onDownloadReady(String issueId) {
                if (issueId.equals(this.issue.getBasePath())) {
                    // The failure listener is registered before this one is removed, so a failure
                    // arriving after the ready event is still reported.
                    DownloadCallback.DownloadFailureListener finishedListener = new DownloadCallback.DownloadFailureListener(this.callback, this.issue);
                    Notifier.addDownloadFinishedListener(finishedListener);
                    Notifier.addDownloadFailedListener(finishedListener);
                    Notifier.removeDownloadFailedListener(this);
                    Notifier.removeDownloadReadyListener(this);
                    ((Activity) this.callback.activityRef.get()).runOnUiThread(new DownloadProgressListener.ReadyRunnable(this));
                }
            }

            /**
             * Opens the issue on the UI thread unless the activity is finishing.
             */
            class ReadyRunnable implements Runnable {
                final DownloadCallback.DownloadProgressListener listener;

                ReadyRunnable(DownloadCallback.DownloadProgressListener listener) {
                    this.listener = listener;
                }

                @Override
                public void run() {
                    if (!((Activity) DownloadProgressListener.this.callback.activityRef.get()).isFinishing()) {
                        this.listener.callback.openIssue(DownloadProgressListener.this.issue, DownloadProgressListener.this.callback.needsDownload);
                    }

                }
            }

            /**
             * Shows the download error on the UI thread unless the activity is finishing.
             */
            class CompletionRunnable implements Runnable {
                final DownloadCallback.DownloadProgressListener listener;
                final DownloadError error;

                CompletionRunnable(DownloadCallback.DownloadProgressListener listener, DownloadError error) {
                    this.listener = listener;
                    this.error = error;
                }

                @Override
                public void run() {
                    if (!((Activity) DownloadProgressListener.this.callback.activityRef.get()).isFinishing()) {
                        this.listener.callback.showErrorMessage(this.error.getSummary() + "\n" + this.error.getDetails());
                    }

                }
            }
        }

        /**
         * Watches the rest of a download after the issue has opened. Finishing only unregisters
         * it. A failure logs, unregisters and shows an error titled with the issue.
         */
        class DownloadFailureListener implements DownloadFinishedListener, DownloadFailedListener {
            final DownloadCallback callback;
            final IssueModel issue;

            DownloadFailureListener(DownloadCallback callback, IssueModel issue) {
                this.callback = callback;
                this.issue = issue;
            }

            @Override
            public void onDownloadFinished(IssueModel finishedIssue) {
                if (finishedIssue.getBasePath().equals(this.issue.getBasePath())) {
                    Notifier.removeDownloadFinishedListener(this);
                    Notifier.removeDownloadFailedListener(this);
                }

            }

            @Override
            public void onDownloadFailed(String issueId, DownloadError error) {
                if (issueId.equals(this.issue.getBasePath())) {
                    Log.e(ReaderNavigator.getTag(), " Download failed for issue : " + issueId);
                    Notifier.removeDownloadFinishedListener(this);
                    Notifier.removeDownloadFailedListener(this);
                    ((Activity) this.callback.activityRef.get()).runOnUiThread(new DownloadCallback.DownloadFailureListener.FailureRunnable(this, error));
                }

            }

            /**
             * Shows the failure with the issue title on the UI thread unless the activity is
             * finishing.
             */
            class FailureRunnable implements Runnable {
                final DownloadCallback.DownloadFailureListener listener;
                final DownloadError error;

                FailureRunnable(DownloadCallback.DownloadFailureListener listener, DownloadError error) {
                    this.listener = listener;
                    this.error = error;
                }

                @Override
                public void run() {
                    if (!((Activity) DownloadFailureListener.this.callback.activityRef.get()).isFinishing()) {
                        this.listener.callback.showIssueMessage(DownloadFailureListener.this.issue, this.error.getSummary() + "\n" + this.error.getDetails());
                    }

                }
            }
        }
    }
}
