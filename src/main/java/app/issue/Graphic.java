/*
 * Describes a graphic file stored under an issue folder and makes a small bitmap preview of it.
 * Size and file name come from setters. startDownload runs createThumbnail on a new thread, which
 * keeps a decoded, half-size thumbnail or, when the file cannot be decoded, records the file path
 * in thumbnailPath.
 */
package app.issue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import app.storage.CacheManager;

public class Graphic {
    private String baseDir;
    private long height =0;
    private long width =0;
    private String fileName;
    private Bitmap thumbnail = null;
    private String thumbnailPath;
    private String captionResource;
    private String elementResource;
    private boolean isValid;


    public float getAspectRatio(){
        // Float division, e.g. width 800 and height 600 give about 1.33; a height of 0 yields
        // infinity, or NaN when the width is 0 too.
        return (float)width /height;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getFileName() {return fileName;}
    public String getCaptionResource() {
        return captionResource;
    }
    public boolean isValid() { return isValid; }
    public void setValid(boolean checked) { isValid = checked; }

    public void setElementResource(String resource) {this.elementResource = resource;}

    public void createThumbnail() {
        // Nothing happens unless an element resource was set, although the file that gets decoded
        // is baseDir plus fileName.
        if (elementResource != null) {
            Bitmap bm = BitmapFactory.decodeFile(CacheManager.getInstance().resolvePath(baseDir + fileName));
            thumbnail = bm;
            if (bm != null) {
                // Scales to half the stored width and height, e.g. 800 by 600 gives a 400 by 300
                // thumbnail; the full bitmap stays in place if scaling returns null.
                bm = ThumbnailUtils.extractThumbnail(bm, (int) width / 2, (int) height / 2);
                if (bm != null) {
                    thumbnail = bm;
                }
            }
            else {
                thumbnailPath = baseDir + fileName;
            }
        }
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }
    /**
     * Long.parseLong throws NumberFormatException on non-numeric text.
     */
    public void setHeight(String height) { this.height = Long.parseLong(height); }
    public void setWidth(String width) { this.width = Long.parseLong(width); }
    public void setBaseDir(String baseDir) {  this.baseDir = baseDir; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setCaptionResource(String captionResource) { this.captionResource = captionResource; }

    // The article pager's and list's calls: the graphic's file URI, and its preparation (the
    // thumbnail of the file that came with the issue) run once off the main thread.
    private boolean downloading;
    private Thread downloadTask;

    public String getUri() {
        return android.net.Uri.fromFile(CacheManager.getInstance().getEntryFile(baseDir + fileName)).toString();
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public Thread getDownloadTask() {
        return downloadTask;
    }

    public void startDownload() {
        downloadTask = new Thread(() -> {
            createThumbnail();
            downloading = false;
        });
        downloadTask.start();
    }
}
