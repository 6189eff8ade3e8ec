/*
 * Represents one image attached to an article, together with the HTML caption page shown with it.
 * Edition sets the folder first and then the caption name and file name, since setFileName derives
 * path and captionPath from them. prepareCaption writes a caption page when none was named.
 * getThumbnail decodes a reduced copy of the image, saves it once as a JPEG beside the original
 * and returns the saved copy.
 */
package app.issue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.storage.CacheManager;
import app.storage.FileHelper;
import app.util.PathUtils;

public class Photo {
    private static final String logTag = Photo.class.getName();

    private String folder;
    private String path;
    private String fileName;
    private String captionPath;
    private String htmlName;
    private String caption;
    /**
     * Cached downsampled decode of the image, kept across getThumbnail calls.
     */
    private Bitmap bitmap = null;
    private String thumbnailName;

    private void saveThumbnail() {
        try {
            FileOutputStream out = new FileOutputStream(CacheManager.getInstance().getEntryFile(folder + thumbnailName));
            // Writes a JPEG at quality 70.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.close();
        } catch (FileNotFoundException e) {
            Log.e(logTag, "thumbnail image not found with name:"+thumbnailName, e);
        } catch (IOException e) {
            Log.e(logTag, "failed to create thumbnail image with name:"+thumbnailName, e);
        }
    }

    private void computeThumbnailName() {
        String extension = "";

        // The extension is taken from the last dot, and a dot at index 0 does not count, e.g.
        // pic.png gives pic_thumbnail.jpeg and .hidden gives .hidden_thumbnail.jpeg.
        int i = fileName.lastIndexOf('.');
        if (i > 0) {
            extension = fileName.substring(i);
        }

        thumbnailName = fileName.replace(extension, "");
        thumbnailName += "_thumbnail.jpeg";
    }

    public void prepareCaption(String HTML) {
        // Runs only when no caption path is set yet and the caption text is not empty.
        if (PathUtils.isEmpty(captionPath) && hasCaption()) {
            if (htmlName != null && !htmlName.isEmpty()) {
                captionPath = folder + htmlName;
            } else {
                String divPart = PathUtils.removeElements(HTML, "img");
                // As in the article's headline page, the head up to and including <body> is
                // reused; a missing tag, or one at index 0, leaves captionPath unset.
                int position = divPart.indexOf("<body>");
                if (position > 0) {
                    String part1 = divPart.substring(0, position + 6);
                    String finalHtml = part1 + "<div class=\"caption\">" + caption + "</div></body></html>";
                    String cursor = CacheManager.getInstance().getEntryFile(path).getName();
                    Log.d(logTag, "image file name:" + cursor);
                    cursor = org.apache.commons.io.FilenameUtils.removeExtension(cursor);
                    // E.g. image a12.jpg gives a12_caption.html in the same folder; an existing
                    // file is kept.
                    cursor = cursor + "_caption.html";
                    if (!CacheManager.getInstance().getEntryFile(folder + cursor).exists()) {
                        FileHelper.writeCacheString(finalHtml, folder + cursor);
                    }
                    captionPath = folder + cursor;
                }
            }
        }
    }

    public String getCaptionPath() {
        return captionPath;
    }

    public String getPath() {
        return path;
    }

    public boolean hasCaption() {
        return caption != null && !caption.isEmpty();
    }

    public boolean hasResource() {
        return fileName != null && !fileName.trim().isEmpty();
    }

    public Bitmap getThumbnail() {
        if (bitmap == null) {
            BitmapFactory.Options bitmap_opts = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height.
            bitmap_opts.inSampleSize = 4;
            bitmap = BitmapFactory.decodeFile(CacheManager.getInstance().resolvePath(path), bitmap_opts);
            if (bitmap == null)
                return null;
        }

        computeThumbnailName();
        // The saved file is reused when present; either way the returned bitmap is decoded from
        // it, so each call reads the file again.
        if (!CacheManager.getInstance().getEntryFile(folder + thumbnailName).exists())
            saveThumbnail();
        else
            Log.d(logTag, "thumbnail:" + thumbnailName + " is available.");

        return  BitmapFactory.decodeFile(CacheManager.getInstance().resolvePath(folder + thumbnailName));
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setHtmlName(String htmlName) {
        this.htmlName = htmlName;
    }

    public void setObjectHeight(String objectHeight) {
        long parsedHeight = Long.parseLong(objectHeight);
    }

    public void setObjectWidth(String objectWidth) {
        long parsedWidth = Long.parseLong(objectWidth);
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        // Uses whatever folder is set at this moment, so setFolder must come first.
        path = folder + fileName;
        if (htmlName!=null && !htmlName.trim().isEmpty()){
            captionPath=folder + htmlName;
        }
    }
}
