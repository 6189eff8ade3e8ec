/*
 * Process-wide registry of loaded issues, keyed by base path, that also drives their downloads.
 * getInstance builds it once: it first moves legacy folders to hashed storage keys, then loads
 * every cached issue that opens and deletes any that cannot be opened or parsed. startDownload
 * runs an IssueDownloadTask to load the cciobjects.json content, registers the resulting
 * IssueModel and starts at most one IssueDownloader per base path, kept in downloads. Results come
 * back through onDownloadComplete and onDownloadFailed, which drop the downloader, set the indexer
 * status and notify through Notifier.
 */
package com.valtalia.enews.protocol.internal;

import android.net.Uri;
import android.util.Log;

import app.account.Dependencies;
import app.cci.CciBaseListener;
import app.cci.CciEventListener;
import app.cci.CciPageListener;
import app.cci.InternalUrlHandler;
import app.download.DownloadError;
import app.issue.ArticleInfo;
import app.issue.DownloadState;
import app.issue.IssueModel;
import app.issue.LocalIssue;
import app.issue.Page2;
import app.notifier.DownloadFailedListener;
import app.notifier.Notifier;
import app.notifier.PageDownloadListener;
import app.notifier.ValueChangedListener;
import app.settings.SettingsHolder;
import app.state2.IssueSession;
import app.storage.CacheManager;
import com.valtalia.enews.activities.pageview.PageHistory;
import download.IssueDownloader;
import download.IssueDownloadTask;
import tracking.Publication;
import tracking.Store;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class IssueManager implements Store {

    /**
     * Created lazily in getInstance, which is the only synchronized access.
     */
    private static IssueManager instance=null;
    /**
     * Maps base path to loaded issue; it is null until loadIssues runs from getInstance and then
     * holds a synchronized map.
     */
    private Map<String,IssueModel> issues=null;
    /**
     * Maps base path to downloader. Entries are added under a lock on this map in startDownload
     * and removed by stopDownload, while a paused download keeps its entry.
     */
    private Map<String,IssueDownloader> downloads= Collections.synchronizedMap(new HashMap<String,IssueDownloader>());
    private PageHistory pageViewManager= new PageHistory();


    private IssueManager() { }

    /**
     * Records the id with the API dependency when one is set, and returns an empty immutable map
     * as the request headers in every case.
     */
    private Map<String,String> buildParams(String id){
        Map<String,String> params= Collections.emptyMap();
        if(Dependencies.INSTANCE.getApi()!= null){
            Dependencies.INSTANCE.getApi().record(id);
        }

        return params;
    }

    /**
     * Migration runs before loadIssues so that folders renamed by it are found when the cache is
     * listed for loading.
     */
    public static synchronized IssueManager getInstance() {
        if(instance==null) {
            instance = new IssueManager();
            instance.migrateLegacyIssues();
            instance.loadIssues();
        }
        return instance;
    }

    private void loadIssues(){
        issues=Collections.synchronizedMap(new HashMap<String, IssueModel>());
        // Each cached issue is checked in turn and kept only if page 0 can be opened and its
        // articles JSON, when present, reloads without a JSONException.
        List<Publication> indexer=Collections.synchronizedList(getAll());
        for (Publication posting : indexer) {
            try{

                // In legacy mode with TextSizeSettings enabled, matching entries are deleted from
                // the cache instead of being loaded.
                if (SettingsHolder.INSTANCE.getSettings().isLegacyMode() && TextSizeSettings.isEnabled() && TextSizeSettings.matches(posting)){
                    CacheManager.getInstance().deleteEntry(posting.getUrl());
                    continue;
                }

                IssueModel issueModel=new IssueModel(posting.getUrl());
                // An unavailable page 0 means the cached folder cannot be shown, so it is deleted
                // rather than kept.
                if(!issueModel.isPageAvailableAt(0)){
                    Log.e("IssueManager", "Issue "+posting.getUrl()+" cannot be opened and is deleted");
                    CacheManager.getInstance().deleteEntry(posting.getUrl());
                    continue;
                }
                if(issueModel.hasArticlesJson()){
                    issueModel.reloadArticleModel();
                }
                issues.put(posting.getUrl(),issueModel);
            }catch(JSONException e){
                Log.e("IssueManager", "Could not parse '"+posting.getUrl()+"/OPS/cciobjects.json' and issue "+posting.getUrl()+" is deleted",e);
                CacheManager.getInstance().deleteEntry(posting.getUrl());
            }
        }
    }

    /**
     * True when the entry folder for this id contains OPS/cciobjects.json; getAll uses this to
     * recognise issue folders.
     */
    private boolean hasIssueFile(String id){
        File contentFile = CacheManager.getInstance().getEntryFile(id + "/OPS/cciobjects.json");
        return contentFile.exists();
    }

    // Issues without a storage key are moved to a folder named after the hash of their cciobjects.json URL
    private void migrateLegacyIssues(){
        List<Publication> indexer=getAll();
        for (Publication posting : indexer) {
            // Only postings with a blank URL are migrated, and their title is parsed as the old
            // folder URI. For a title ending in /abc, folder abc is renamed to the hash of the
            // title plus /OPS/cciobjects.json.
            if(posting.getUrl().trim().isEmpty()){
                Uri folder=Uri.parse(posting.getTitle());
                File cachedFile = CacheManager.getInstance().getEntryFile(folder.getLastPathSegment());
                Uri.Builder targetPath=folder.buildUpon();
                Uri target=targetPath.appendPath("OPS").appendPath("cciobjects.json").build();
                String id= InternalUrlHandler.getUrlHash(target.toString());
                LocalIssue localPath=(LocalIssue)posting;
                localPath.setStorageKey(id);
                localPath.setCciObjectsUrl(target.toString());
                File targetFile = CacheManager.getInstance().getEntryFile(id);
                Log.d("IssueManager", "moving issue from: "+ cachedFile.getAbsolutePath()+" to new path:"+targetFile.getAbsolutePath());
                // A failed rename is only logged; the posting still carries the new storage key
                // and URL.
                if(!cachedFile.renameTo(targetFile)){
                    Log.e("IssueManager", "failed to move "+ cachedFile.getAbsolutePath()+" to "+targetFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Cancels the downloader and forgets it, so a later startDownload creates a fresh one.
     */
    private void stopDownload(String basePath){
        IssueDownloader task=downloads.get(basePath);
        if(task!=null) {
            Log.d("IssueManager", "stopping download...");
            task.cancel();
            downloads.remove(basePath);
        }
    }
    /**
     * Unlike stopDownload, this leaves the entry in downloads, which lets startDownload resume the
     * same downloader once the status is SUSPENDED.
     */
    private void pauseDownload(String basePath){
        IssueDownloader task=downloads.get(basePath);
        if(task!=null) {
            task.cancel();
        }
    }

    @Override
    public void remove(String basePath) {
        // The download is stopped before its cache entry is deleted and the issue is dropped from
        // the map.
        stopDownload(basePath);
        CacheManager.getInstance().deleteEntry(basePath);
        issues.remove(basePath);
    }

    @Override
    public IssueModel open(String basePath) {
        return issues.get(basePath);
    }

    public IssueModel get(String basePath) {
        return open(basePath);
    }

    /**
     * Cancelling the download of an issue pauses it; a later startDownload resumes it.
     */
    public void cancelDownload(String basePath) {
        clear(basePath);
    }

    @Override
    public void clear(String basePath) {
        // Unknown base paths are ignored; a known issue keeps its downloader entry and is marked
        // SUSPENDED.
        IssueModel issueModel=issues.get(basePath);
        if(issueModel !=null){
            pauseDownload(basePath);
            issueModel.getIndexer().setStatus(DownloadState.SUSPENDED);
        }
    }

    @Override
    public boolean contains(String basePath) {
        IssueModel issueModel=issues.get(basePath);
        // True only for a known issue whose current page is available and whose download status is
        // not FAILED.
        return issueModel !=null && issueModel.isPageAvailableAt(issueModel.getCurrentIndex()) && issueModel.getIndexer().getStatus()!=DownloadState.FAILED;
    }

    @Override
    public void save(Map<String,String> headers, CciPageListener listener) {
        // Resumes every issue left DOWNLOADING or FAILED and reports each step to the optional
        // page listener. Issues that already have a downloader are first reported through
        // onPageEvent.
        for(final IssueModel issue:issues.values()){
            if(downloads.get(issue.getBasePath())!=null && listener!=null){
                listener.onPageEvent(issue,issue.getIndexer());
            }
            if(issue.getIndexer().getStatus()==DownloadState.DOWNLOADING ||
               issue.getIndexer().getStatus()==DownloadState.FAILED){
                // The indexer title is passed as the id, which startDownload normalises and hashes
                // into the storage path.
                startDownload(issue.getIndexer().getTitle(),0, headers, new CciBaseListener() {
                    @Override
                    public void onUrlRequested(String url) {
                        Log.d("IssueManager", "download requested for :"+url);
                    }

                    @Override
                    public void onDownloadError(DownloadError error){
                        Log.d("IssueManager", "Download initialisation failed, Description : "+error.getDescription()+" . Reason : "+error.getReason()+" . Recovery suggestion : "+error.getRecoverySuggestion());
                        if(listener!=null) listener.onPageEventWithData(issue,issue.getIndexer(),error);
                    }

                    @Override
                    public void onDownloadCancelled(String url) {}

                    @Override
                    public void onContentLoaded(IssueModel issue) {
                        if(listener!=null) listener.onPageEventWithData(issue,issue.getIndexer(),null);
                    }

                    @Override
                    public void onIssueRequested(IssueModel issue) {
                        if(listener!=null) listener.onPageEventWithData(issue,issue.getIndexer(),null);
                    }
                });
            }
        }
    }

    @Override
    public List<Publication> getAll() {
        List<Publication> list=new ArrayList<Publication>();
        File directory = CacheManager.getInstance().getEntryFile("");
        File[] subFiles = directory.listFiles();

        for (File file:subFiles) {
            String id = file.getName();
            if (hasIssueFile(id) && file.isDirectory()) {
                list.add(new LocalIssue(CacheManager.getInstance().resolvePath(id)));
            }
        }

        return list;
    }

    @Override
    public LocalIssue find(String basePath) {
        if(issues.get(basePath) ==null) return null;
        return issues.get(basePath).getIndexer();
    }

    @Override
    public void fetch(String id, CciEventListener listener) {
        // The issue must already be loaded, because open returns null for an unknown id.
        Publication posting=open(id).getIndexer();
        getInstance().fetchPage(posting.getTitle(),0, buildParams(id), listener);
    }

    @Override
    public void fetchPage(String id, int page, Map<String,String> headers, final CciEventListener listener) {
        // The relay forwards callbacks to listener and uses page to decide when the issue can be
        // shown.
        startDownload(id, page, headers, new DownloadCallbackRelay(this, listener, page));
    }

    /**
     * The downloader is removed before the status change and notification, so a retry through
     * startDownload builds a new one.
     */
    public void onDownloadFailed(IssueModel model, DownloadError error) {
        stopDownload(model.getBasePath());
        model.getIndexer().setStatus(DownloadState.FAILED);
        Notifier.notifyDownloadFailed(model.getBasePath(), error);
    }

    /**
     * The temporary file is deleted before finish listeners are notified.
     */
    public void onDownloadComplete(IssueModel model) {
        stopDownload(model.getBasePath());
        model.getIndexer().setStatus(DownloadState.DOWNLOADED);
        CacheManager.getInstance().deleteTempFile(model.getBasePath());
        Notifier.notifyDownloadFinished(model);
    }

    public PageHistory getPageViewManager() {
        return pageViewManager;
    }

    /**
     * Stops the download and takes the issue out of the registry without deleting its cache entry;
     * returns null if the issue was not loaded.
     */
    public IssueModel detachIssue(String basePath){
        stopDownload(basePath);
        return issues.remove(basePath);
    }

    /**
     * Asks the running downloader to prioritise this article; does nothing when no download is
     * registered.
     */
    public void notifyProgress(IssueModel model, ArticleInfo article){
        IssueDownloader task=downloads.get(model.getBasePath());
        if(task!=null){
            task.prioritizeArticle(article);
        }
    }
    /**
     * Does the same for a page section.
     */
    public void updateStatus(IssueModel model, Page2 page) {
        IssueDownloader task = downloads.get(model.getBasePath());
        if (task != null) {
            task.prioritizeSection(page);
        }
    }

    /**
     * The id is normalised and mapped to its cciobjects.json URL, and the hash of that URL becomes
     * the storage path.
     */
    public void startDownload(String id,int page, final Map<String,String> headers, CciBaseListener listener){
        final String url=InternalUrlHandler.normalizeScheme(id);
        final String file= InternalUrlHandler.getCciObjectsJsonUrl(url);
        final String path= InternalUrlHandler.getUrlHash(file);
        final CciBaseListener finalListener = listener;
        final int finalPage = page;
        // The task loads the issue content and calls the wrapper below, which adds registry and
        // downloader handling around the caller's listener.
        final IssueDownloadTask task=new IssueDownloadTask(path,file, headers, new CciBaseListener() {

            @Override
            public void onUrlRequested(String file) {
                finalListener.onUrlRequested(file);
                Notifier.notifyUrlRequested(file);
            }

            @Override
            public void onDownloadError(DownloadError error) {
                finalListener.onDownloadError(error);
            }

            @Override
            public void onDownloadCancelled(String url) {
                finalListener.onDownloadCancelled(url);
            }

            @Override
            public void onContentLoaded(IssueModel issue) {
                issue.setCurrentIndex(finalPage);
                // A session saved for this same path restores its page number; otherwise the
                // requested page is opened.
                issue.openPageAt(IssueSession.matchesIssueId(path)?IssueSession.getPageNumber():finalPage);
                // A model already registered for this base path is kept, not replaced.
                if(!issues.containsKey(issue.getBasePath())){
                    issues.put(issue.getBasePath(),issue);
                }
                finalListener.onContentLoaded(issue);
                IssueDownloader task=null;
                Log.d("IssueManager", "start progressive download");
                // The check and the insert happen under the map's lock, so two loads finishing
                // together still create at most one downloader per base path.
                synchronized (downloads){
                    if (!downloads.containsKey(issue.getBasePath())) {
                        Log.d("IssueManager", "adding notifier for issue id: " + issue.getBasePath());
                        IssueDownloadListener listener = new IssueDownloadListener(issue, finalPage);
                        Notifier.addDownloadFailedListener(listener);
                        Notifier.addPageDownloadedListener(listener);
                        Notifier.addValueChangedListener(listener);
                        task = new IssueDownloader(issue, headers);
                        downloads.put(issue.getBasePath(), task);
                        issue.getIndexer().setStatus(DownloadState.DOWNLOADING);
                    }else if(issue.getIndexer().getStatus()==DownloadState.SUSPENDED){
                        issue.getIndexer().setStatus(DownloadState.DOWNLOADING);
                        task=downloads.get(issue.getBasePath());
                    }
                }

                // onIssueRequested and the Notifier event fire only when a downloader was created
                // or resumed here.
                if(task!=null) {
                    task.start();
                    finalListener.onIssueRequested(issue);
                    Notifier.notifyIssueRequested(issue);
                }
            }

            @Override
            public void onIssueRequested(IssueModel file) {
                finalListener.onIssueRequested(file);
            }
        });

        task.execute();
    }

    /**
     * Per-issue listener created with the first downloader; flags holds the requested page and is
     * matched against page-downloaded events.
     */
    class IssueDownloadListener implements PageDownloadListener,DownloadFailedListener,ValueChangedListener{
        private IssueModel issue;
        private int flags;

        public IssueDownloadListener(IssueModel panel,int flags){
            this.issue=panel;
            this.flags=flags;
        }

        @Override
        public void onValueChanged(String id, String page) {
            // Signals download-ready once the current page's content changes, then stops watching
            // value changes.
            if(id.equals(issue.getBasePath())&& page.equals(issue.getCurrentPage().getId())){
                Notifier.removeValueChangedListener(this);
                Notifier.notifyDownloadReady(id);
            }
        }

        @Override
        public void onPageDownloaded(String path, int flags) {
            // Once the requested page arrives it stops watching failures and pages; value
            // listening is removed separately in onValueChanged.
            if(path.equals(issue.getBasePath()) && flags==this.flags){
                Notifier.removeDownloadFailedListener(this);
                Notifier.removePageListener(this);
            }
        }

        @Override
        public void onDownloadFailed(String path, DownloadError error) {
            // A failure for this issue removes the cached entry along with these registrations.
            if(path.equals(issue.getBasePath())){
                Notifier.removeDownloadFailedListener(this);
                Notifier.removePageListener(this);
                CacheManager.getInstance().deleteEntry(issue.getBasePath());
            }
        }
    }
}
