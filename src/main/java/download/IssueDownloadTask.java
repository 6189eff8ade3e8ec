/*
 * Downloads an issue's cciobjects.json in the background, conditionally via a stored eTag, and
 * turns it into an IssueModel handed to a listener on the main thread. doInBackground fetches into
 * a temp file. It answers Not Modified with the already stored issue and a failure with a
 * DownloadError. Otherwise it parses a new model, fetches articles.json when the model has one,
 * and either resets the download state or fetches change events that delete outdated local files.
 * It then moves the JSON into the issue's OPS folder and stores lastUpdated and the eTag;
 * onPostExecute picks the success or error callback.
 */
package download;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import app.account.Dependencies;
import app.cci.CciBaseListener;
import app.cci.InternalUrlHandler;
import app.issue.DownloadState;
import app.issue.EventFeedParser;
import app.issue.IssueModel;
import app.storage.CacheManager;
import app.storage.FileHelper;

import com.valtalia.enews.protocol.internal.IssueManager;

import download.HttpClient.Failure;
import download.HttpClient.NotModified;
import download.HttpClient.Response;
import download.HttpClient.Success;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import app.download.DownloadError;

import org.json.JSONException;

public class IssueDownloadTask extends AsyncTask<Void, Void, IssueDownloadTask.DownloadResult> {

    /**
     * Query parameters sent with every request; the constructor replaces empty ones with
     * parameters from the configured API, when there is one.
     */
    private Map<String, String> params;

    /**
     * Outcome passed from doInBackground to onPostExecute: a non-null issue means success,
     * otherwise error and message describe the failure.
     */
    protected class DownloadResult {
        public IssueModel issue;
        public String message;
        public DownloadError error;

        @Deprecated
        public DownloadResult(IssueModel issue, String message) {
            this.issue = issue;
            this.message = message;
        }

        /**
         * The message joins description, reason and recovery suggestion with dots, so texts A, B
         * and C give "A.B.C".
         */
        public DownloadResult(IssueModel issue, DownloadError error) {
            this.issue = issue;
            this.error = error;
            this.message = error.getDescription() + "." + error.getReason() + "." + error.getRecoverySuggestion();

        }
    }

    private final String issueId;
    final String issueKey;
    private final CciBaseListener listener;
    /**
     * One client serves the cciobjects, articles.json and events requests, all made on the
     * background thread.
     */
    HttpClient httpClient;

    public IssueDownloadTask(String issueId, String issueKey, Map<String, String> params, CciBaseListener listener) {
        this.issueId = issueId;
        this.issueKey = issueKey;
        this.params = params;
        this.listener = listener;

        // Note: if no params are provided and there's a configured API, then the API will be used to receive the params
        if (params == Collections.<String, String>emptyMap() || params.isEmpty()) {
            if (Dependencies.INSTANCE.getApi()!= null) {
                this.params = Dependencies.INSTANCE.getApi().getParams(issueId);
            }
        }

        httpClient = new HttpClient();
    }

    /**
     * Creates the folder that holds the temporary cciobjects file written by doInBackground;
     * mkdirs leaves an existing folder as it is.
     */
    public static void ensureTempDir() {
        CacheManager.getInstance().getEntryFile("temp/cciobjects/").mkdirs();
    }

    /**
     * Builds the base URI of the given model plus "/events", with that model's lastUpdated value
     * as the encoded "lastupdated" query parameter.
     */
    private String buildEventsUrl(IssueModel localIssue) {
        return InternalUrlHandler.getBaseUri(localIssue.getIndexer().getBasePath()).buildUpon()
                .appendPath("events")
                .appendQueryParameter("lastupdated", localIssue.getIndexer().getLastUpdated())
                .build().toString();
    }

    /** This method deletes the local files of all links that need to be updated **/
    private void deleteChangedLinks(EventFeedParser events, IssueModel localIssue, IssueModel issue) {
        // remove all elements which are updated.
        Log.d(IssueDownloadTask.class.getName(), "deleting all links that needs to be updated");
        // Sums, for every deleted file, its size looked up by file name in the issue argument (the
        // detached stored model when called from doInBackground); the total is stored on
        // localIssue's indexer.
        long deletedSize = 0;
        for (Uri uri: events.getEventUris()) {
            // Keeps the path from the last "/OPS/" on, e.g. "/x/y/OPS/img/a.png" gives
            // "/OPS/img/a.png", stored under "<issueId>/OPS/img/a.png". A path without "/OPS/"
            // is skipped.
            int opsIndex = uri.getPath().lastIndexOf("/OPS/");
            if (opsIndex < 0) {
                Log.w(IssueDownloadTask.class.getName(), "skipping event link without OPS segment:" + uri);
                continue;
            }
            String relativePath = uri.getPath().substring(opsIndex);
            String path = issueId + relativePath;
            File f = CacheManager.getInstance().getEntryFile(path);
            // The canonical-path check keeps a path with segments such as ".." from deleting files
            // outside this issue's cache folder.
            if (!isInsideIssueDir(f)) {
                Log.w(IssueDownloadTask.class.getName(), "skipping path outside of issue folder:" + path);
                continue;
            }
            Log.d(IssueDownloadTask.class.getName(), "deleting file from path:" + path);
            String fileName =f.getName();
            deletedSize +=issue.getResourceSize(fileName);
            CacheManager.getInstance().deleteEntry(path);
        }
        Log.d(IssueDownloadTask.class.getName(), "total deleted file size:" + deletedSize);
        localIssue.getIndexer().setDeletedSize(deletedSize);
    }

    /**
     * Compares canonical paths with the issue folder plus a separator, so the folder itself and a
     * sibling folder whose name only starts with the issueId both give false; an IOException also
     * gives false.
     */
    private boolean isInsideIssueDir(File f) {
        try {
            String base = CacheManager.getInstance().getEntryFile(issueId).getCanonicalPath();
            return f.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fetches the change events for the first model into a temp file. Not Modified changes
     * nothing, a 404 failure wipes the issue and resets its indexer, and other failures are only
     * logged. A success deletes every local file an event links to.
     */
    private void downloadChangeEvents(IssueModel localIssue, IssueModel issue) {
        String evtUrl = buildEventsUrl(localIssue);

        /** Create temp file for change log event JSON response **/
        File eventsFile = CacheManager.getInstance().getEntryFile("temp/events/" + issueId);

        /** Consume and save response **/
        Response response = httpClient.fetch(evtUrl, params, eventsFile);
        if (response instanceof NotModified) {
            Log.d(IssueDownloadTask.class.getName(), "response for event is Not Modified");
        } else if (response instanceof  Failure) {
            Failure fail = (Failure)response;
            Log.d(IssueDownloadTask.class.getName(), "response for event failed:" + fail.message);
            /**
             * On 404 all local content is deleted and the issue
             * is reset so that it is downloaded again.
             */
            if(fail.code == 404) {
                CacheManager.getInstance().deleteEntry(issueId);
                // The OPS folder is recreated because doInBackground later renames cciobjects.json
                // into it, after this deletion.
                CacheManager.getInstance().getEntryFile(issueId+"/OPS/").mkdirs();
                localIssue.getIndexer().reset(DownloadState.DOWNLOADING, issueKey, 0, 0);
            }
        } else {

            Log.d(IssueDownloadTask.class.getName(), "got change event.");

            /** Parse events json and delete file  **/
            EventFeedParser events = new EventFeedParser();
            events.loadEvents(eventsFile);
            // The temp file can go right away because loadEvents has already read the URIs into
            // the parser.
            CacheManager.getInstance().deleteRecursively(eventsFile);


            if (!events.getEventUris().isEmpty()) {
                deleteChangedLinks(events, localIssue, issue);
            } else {
                Log.d(IssueDownloadTask.class.getName(), "no event link for issue update");
            }

        }
    }

    /**
     * Returns null when no eTag was stored, so the first request is unconditional.
     */
    private String readETag() {
        File file = CacheManager.getInstance().getEntryFile(issueId + "/eTag");
        if (!file.exists()) return null;
        return FileHelper.readFileString(file);
    }

    /**
     * A null eTag leaves any earlier stored value in place.
     */
    private void saveETag(String eTag) {
        if (eTag != null) {
            FileHelper.writeCacheString(eTag, issueId + "/eTag");
        }
    }

    /**
     * Runs off the main thread; each return path yields a DownloadResult, and parse errors are
     * turned into a generic error instead of escaping.
     */
    @Override
    protected DownloadResult doInBackground(Void... args) {

        // Path: temp/cciobjects/issueID
        /** Temp file for the downloaded cciobjects.json **/
        final File cciObjectsFile = CacheManager.getInstance().getEntryFile("temp/cciobjects/" + issueId);
        // The listener hears about the request before any network work starts.
        listener.onUrlRequested(issueKey);

        // Conditional download using the stored eTag, if any.
        Response response = httpClient.fetchWithETag(issueKey, readETag(), params, cciObjectsFile);

        // Not Modified means the stored cciobjects.json is current, so the already stored issue is
        // opened instead of parsing anything.
        if (response instanceof NotModified) {
            return new DownloadResult(IssueManager.getInstance().open(issueId), "Not Modified");

        } else if (response instanceof  Failure) {

            // A failed cciobjects request yields no issue; the HTTP status picks the
            // status-specific error texts.
            Failure failure = (Failure)response;
            DownloadError downloadError = ErrorMessages.buildError(ErrorMessages.ErrorCode.CCI_OBJECTS_JSON_DOWNLOAD_FAILED, failure.code, failure.details);
            return new DownloadResult(null, downloadError);

        }

        // Any response that is neither Not Modified nor Failure is handled as Success from here
        // on.
        Success success = (Success)response;
        try {

            /** getting the detached model for getting the delta size   **/
            IssueModel localModel = ((IssueManager) IssueManager.getInstance()).detachIssue(issueId);

            /** Before continuing we are making sure issues folder exists.  **/
            CacheManager.getInstance().getEntryFile(issueId + "/OPS/").mkdirs();

            /** We are creating the model from the temp cci object json path **/
            IssueModel model = new IssueModel(issueId, cciObjectsFile);
            model.setStorageKey(issueKey);

            /** If the issue has an articles.json, it is downloaded as well **/
            if (model.hasArticlesJson()) {
                String urlString = new Uri.Builder().path("articles.json").build().toString().replaceAll("%2B", "+");
                // articles.json is written where the new model resolves it, so reloadArticleModel
                // can read it from there.
                Response bodyResponse = httpClient.fetch(InternalUrlHandler.getBaseUri(issueKey) + "articles.json", params, model.resolveResource("articles.json"));
                if (bodyResponse instanceof  Failure) {
                    Failure fail = (Failure)bodyResponse;
                    DownloadError downloadError = ErrorMessages.buildError(ErrorMessages.ErrorCode.CCI_OBJECTS_JSON_DOWNLOAD_FAILED, fail.code, fail.details);
                    return new DownloadResult(null, downloadError);
                } else if (bodyResponse instanceof  Success) {
                    String fileName ="articles.json";
                    // The download counters already include articles.json, because the reset below
                    // may zero them again for an incomplete issue.
                    model.getIndexer().addDownloadedSize(model.getResourceSize(fileName));
                    model.getIndexer().addDownloadedFiles(1);
                    model.reloadArticleModel();
                }
            }

            /** If the issue is not fully downloaded or has no lastUpdated
             * value, it is reset; otherwise the change log events are fetched
             * **/
            if (model.getIndexer().getState() != DownloadState.DOWNLOADED || model.getIndexer().getLastUpdated().trim().isEmpty()) {
                //TODO: what should we do if download fails?
                model.getIndexer().reset(DownloadState.DOWNLOADING, issueKey, 0, 0);
            } else {
                Log.d(IssueDownloadTask.class.getName(), "start requesting for change log event");
                // Only a fully downloaded issue with a non-blank lastUpdated reaches this branch.
                // The state goes back to DOWNLOADING before the change events delete changed files
                // or, on 404, reset everything.
                model.getIndexer().setState(DownloadState.DOWNLOADING);
                downloadChangeEvents(model, localModel);
            }


            // An existing target is deleted first so that renameTo moves the temp file into OPS
            // instead of leaving the old JSON.
            final File jsonFile = CacheManager.getInstance().getEntryFile(issueId + "/OPS/cciobjects.json");
            if (jsonFile.exists()) {
                jsonFile.delete();
            }
            cciObjectsFile.renameTo(jsonFile);
            // lastUpdated comes from this response, so the next events request asks only for
            // changes after it.
            model.getIndexer().setLastUpdated(success.lastUpdated);

            // The eTag is stored only after the new JSON is in place, so a later Not Modified
            // answer refers to that file.
            saveETag(success.eTag);

            return new DownloadResult(model, "");

        } catch (JSONException e) {
            // The broken temp file is removed and -1 selects the generic error, where the parse
            // message becomes the default reason text.
            Log.e(IssueDownloadTask.class.toString(), "Could not parse cciobjects.json", e);
            CacheManager.getInstance().deleteRecursively(cciObjectsFile);
            DownloadError downloadError = ErrorMessages.buildError(ErrorMessages.ErrorCode.GENERIC_ERROR, -1, "Could not parse cciobjects.json: " + e.getMessage());
            return new DownloadResult(null, downloadError);
        }

    }

    /**
     * Runs on the main thread with the result of doInBackground.
     */
    @Override
    protected void onPostExecute(final DownloadResult model) {
        // Results built with the message-only constructor leave error null, so only a non-null
        // issue reliably carries meaning here.
        if (model.issue != null) {
            listener.onContentLoaded(model.issue);
        } else {
            listener.onDownloadError(model.error);
            listener.onMessage(model.message);
        }
    }
}
