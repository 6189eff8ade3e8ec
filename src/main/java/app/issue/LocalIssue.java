/*
 * Persists one issue's download progress as a JSON file inside the issue folder. The constructor
 * reads that file if it exists. Each setter changes a field under the object's lock and rewrites
 * the whole file, so a restart sees the latest values. Several accessors return the same field
 * under different names, some of them implementing Publication, and getRating turns the sizes into
 * a percentage.
 */
package app.issue;

import android.util.Log;

import app.storage.JsonFiles;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import tracking.Publication;

/**
 * Download index of one stored issue: its state, its cciobjects.json URL (the issue key the feed
 * uses), its storage key (the cache folder) and how much of it is on disk. It lives in
 * indexer.json inside the issue folder, so a scan of the cache finds it again after a restart.
 */
public class LocalIssue implements Publication {
    private static final String FILE_NAME = "indexer.json";

    private final File file;
    private DownloadState state;
    private String cciObjectsUrl = "";
    private String storageKey = "";
    private String lastUpdated = "";
    private long lastModified;
    private long totalSize;
    private int resourceCount;
    private long downloadedSize;
    private int downloadedFiles;
    private long deletedSize;

    /**
     * @param path the issue folder (absolute, with or without a trailing slash)
     */
    public LocalIssue(String path) {
        // Without the index file, every field keeps its default and the state stays null.
        file = new File(path, FILE_NAME);
        if (!file.exists()) return;
        try {
            JSONObject json = JsonFiles.readJsonFile(file);
            // The state is stored by its enum name; an unknown name makes valueOf throw
            // IllegalArgumentException, which the catch below takes.
            state = json.has("state") ? DownloadState.valueOf(json.getString("state")) : null;
            cciObjectsUrl = json.optString("cciObjectsUrl");
            storageKey = json.optString("storageKey");
            lastUpdated = json.optString("lastUpdated");
            lastModified = json.optLong("lastModified");
            totalSize = json.optLong("totalSize");
            resourceCount = json.optInt("resourceCount");
            downloadedSize = json.optLong("downloadedSize");
            downloadedFiles = json.optInt("downloadedFiles");
            deletedSize = json.optLong("deletedSize");
        } catch (JSONException | RuntimeException e) {
            Log.e("LocalIssue", "could not read " + file, e);
        }
    }

    /**
     * Every caller holds the object's lock, so two writes never interleave; each time, the whole
     * index is rebuilt from the fields.
     */
    private void save() {
        // Skips the write when the issue folder does not exist.
        if (!file.getParentFile().isDirectory()) return;
        try {
            JSONObject json = new JSONObject();
            // A null state is left out, and the constructor reads its absence back as null.
            if (state != null) json.put("state", state.name());
            json.put("cciObjectsUrl", cciObjectsUrl);
            json.put("storageKey", storageKey);
            json.put("lastUpdated", lastUpdated);
            json.put("lastModified", lastModified);
            json.put("totalSize", totalSize);
            json.put("resourceCount", resourceCount);
            json.put("downloadedSize", downloadedSize);
            json.put("downloadedFiles", downloadedFiles);
            json.put("deletedSize", deletedSize);
            JsonFiles.writeJsonFile(json, file);
        } catch (JSONException e) {
            Log.e("LocalIssue", "could not write " + file, e);
        }
    }

    /** Starts the index over: the new state and key, and the given downloaded counts. */
    public synchronized void reset(DownloadState state, String key, int downloadedFiles, int downloadedSize) {
        this.state = state;
        this.cciObjectsUrl = key;
        this.downloadedFiles = downloadedFiles;
        this.downloadedSize = downloadedSize;
        this.deletedSize = 0;
        save();
    }

    public synchronized DownloadState getState() {
        return state;
    }

    public synchronized void setState(DownloadState state) {
        this.state = state;
        save();
    }

    @Override
    public DownloadState getStatus() {
        return getState();
    }

    public void setStatus(DownloadState state) {
        setState(state);
    }

    public DownloadState getDownloadState() {
        return getState();
    }

    /** The issue key: the URL of its cciobjects.json. */
    @Override
    public String getTitle() {
        return cciObjectsUrl;
    }

    /**
     * getLabel, getId, getName and snapshot all return the cciobjects.json URL as well.
     */
    public String getLabel() {
        return cciObjectsUrl;
    }

    public String getId() {
        return getLabel();
    }

    public String getName() {
        return getLabel();
    }

    public String snapshot() {
        return getLabel();
    }

    /** The issue's base on the server, from which its files are fetched. */
    public String getBasePath() {
        return cciObjectsUrl;
    }

    public synchronized void setCciObjectsUrl(String url) {
        this.cciObjectsUrl = url;
        save();
    }

    /** The storage key: the issue's folder in the cache. Blank for folders of old versions. */
    @Override
    public String getUrl() {
        return storageKey;
    }

    public synchronized void setStorageKey(String storageKey) {
        this.storageKey = storageKey;
        save();
    }

    public void setBasePath(String basePath) {
        setStorageKey(basePath);
    }

    public synchronized String getLastUpdated() {
        return lastUpdated;
    }

    public synchronized void setLastUpdated(String lastUpdated) {
        // A null time is kept as an empty string, so the file always holds a string.
        this.lastUpdated = lastUpdated == null ? "" : lastUpdated;
        save();
    }

    public synchronized void setLastModified(long lastModified) {
        this.lastModified = lastModified;
        save();
    }

    @Override
    public synchronized long getTimestamp() {
        return lastModified;
    }

    public synchronized void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
        save();
    }

    public synchronized void setResourceCount(int resourceCount) {
        this.resourceCount = resourceCount;
        save();
    }

    public synchronized void setDeletedSize(long deletedSize) {
        this.deletedSize = deletedSize;
        save();
    }

    /**
     * Adds to the running total, and each call rewrites the whole index file.
     */
    public synchronized void addDownloadedSize(long size) {
        downloadedSize += size;
        save();
    }

    public synchronized void addDownloadedFiles(int count) {
        downloadedFiles += count;
        save();
    }

    /** Downloaded share in percent (0..100); a finished download is 100. */
    @Override
    public synchronized double getRating() {
        // A finished download counts as 100, whatever the sizes say.
        if (state == DownloadState.DOWNLOADED) return 100;
        // A zero or unknown total gives 0 instead of dividing.
        if (totalSize <= 0) return 0;
        // Deleted bytes are taken off the downloaded ones and the result is clamped to 0..100: 30
        // MB downloaded, 5 MB deleted and 50 MB total gives 50.0.
        return Math.max(0, Math.min(100, (downloadedSize - deletedSize) * 100.0 / totalSize));
    }

    public int getProgress() {
        // The cast truncates, so 99.9 shows as 99 until the state is DOWNLOADED.
        return (int) getRating();
    }

    @Override
    public boolean isActive() {
        // Only DOWNLOADING counts as active; a null state is inactive.
        return getState() == DownloadState.DOWNLOADING;
    }
}
