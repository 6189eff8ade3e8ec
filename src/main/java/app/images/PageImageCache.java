/*
 * Enum singleton that turns a page image of an issue into a downscaled JPEG in the issue's
 * "_share" temp folder and returns a FileProvider content URI for it. createImageUri reads the
 * image size, decodes a subsampled copy, scales it to the configured page width and writes it once
 * per path. resetIssueCache empties that folder and the shared page index list.
 */
package app.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.issue.IssueModel;
import app.issue.Page2;
import app.settings.SettingsHolder;
import app.storage.CacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public enum PageImageCache {
    INSTANCE;

    private static final String TAG = PageImageCache.class.getName();

    private List<Integer> pageIndexes = new ArrayList<>();

    /**
     * Builds the path imageName inside the temp folder that CacheManager resolves for basePath
     * plus "_share", so all pages of an issue share one folder.
     */
    private File cacheFile(final String basePath, final String imageName) {
        final CacheManager cacheManager = CacheManager.getInstance();
        File imgCacheDir = new File(cacheManager.resolveTempPath(basePath + "_share"), imageName);
        return imgCacheDir;
    }

    public void addPageIndex(int i){
        pageIndexes.add(i);
    }

    /**
     * Returns the live list, so callers see later additions and can change it.
     */
    public List<Integer> getPageIndexes(){
        return pageIndexes;
    }

    /**
     * Returns null when the page has no image name, when reading the image throws IOException, or
     * when writing the file or building the URI fails.
     */
    public Uri createImageUri(final IssueModel model, final Page2 page) {
        if (page.getImageName() == null) {
            Log.w(TAG, "page image name is null");
            return null;
        }
        Log.d(TAG, "started image information gathering image: " + page.getImageName());
        Bitmap sampledBitmap;
        try {
            InputStream istream;

            File imageFile = model.resolveResource(page.getImageName());
            istream = new FileInputStream(imageFile);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            opts.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(istream, null, opts);
            istream.close();
            int origWidth = opts.outWidth;
            int origHeight = opts.outHeight;

            Log.d(TAG, "started image output size calculation for image: " + page.getImageName());
            // The page width is doubled for digital issues or double pages; with a width of 800, a
            // double page gives 1600.
            int outWidth = SettingsHolder.INSTANCE.getSettings().getPageWidth() * (model.isDigital() ? 2 : page.isDoublePage() ? 2 : 1);
            // Keeps the source aspect ratio and rounds up: a 2000 by 3000 source with outWidth
            // 1600 gives 1.5 times 1600, so 2400.
            int outHeight = (int) Math.ceil(((float) origHeight / origWidth) * outWidth);

            //first subsample the image to reduce the memory print
            istream = new FileInputStream(imageFile);
            opts = new BitmapFactory.Options();
            // Integer division gives the sample factor: a 4000 by 6000 source scaled to 800 by
            // 1200 gives 5, and a source smaller than the output gives 0, which the decoder treats
            // as 1.
            opts.inSampleSize = Math.max(origWidth / outWidth , origHeight / outHeight);
            Bitmap b = BitmapFactory.decodeStream(istream, null, opts);
            istream.close();

            //then scale the image to match the output size.
            Matrix m = new Matrix();
            // CENTER uses one scale for both axes so the subsampled bitmap fits inside the output
            // box; the scale values read below size the final bitmap.
            m.setRectToRect(new RectF(0, 0, b.getWidth(), b.getHeight()), new RectF(0, 0, outWidth, outHeight), Matrix.ScaleToFit.CENTER);
            float[] matrixValues = new float[9];
            m.getValues(matrixValues);

            Log.d(TAG, "started image scaling for image: " + page.getImageName());
            sampledBitmap = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * matrixValues[Matrix.MSCALE_X]),
                    (int) (b.getHeight() * matrixValues[Matrix.MSCALE_Y]), false);


        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }

        File imagePath;
        try{
            imagePath = cacheFile(model.getBasePath(), page.getImageName());
            // An existing file at this path is kept as is, so a later call for the same page does
            // not rewrite it.
            if(!imagePath.exists()){
                Log.d(TAG, "generating temporary image with name:" + imagePath);
                imagePath.getParentFile().mkdirs(); // the image name may hold the page's folder
                try (FileOutputStream fOut = new FileOutputStream(imagePath)) {
                    sampledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                }
            }
            // A content URI of the app's FileProvider: a file:// URI leaving the app throws on Android 7+.
            Context context = ResourceManager.getInstance().getContext().get();
            // The authority is the package name plus ".provider" and must match the app's declared
            // FileProvider; otherwise getUriForFile throws and the catch below returns null.
            Uri uriToImage = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imagePath);
            return uriToImage;
        }catch (Exception e){
            Log.e(TAG, "failed to create output file:" + e.getMessage(), e);
        }

        return null;
    }

    // Deletes and recreates the share cache folder of the given issue
    public void resetIssueCache(final String basePath){
        clearPageIndexes();

        Log.d(TAG, "deleting cache folder for issue: " + basePath);
        CacheManager.getInstance().deleteTempFile(basePath + "_share");

        File file = new File(CacheManager.getInstance().resolveTempPath(basePath + "_share"));
        if(!file.exists()){
            Log.d(TAG, "creating cache folder for issue: " + basePath);
            // mkdir creates only the last folder, so the parent temp path must already exist.
            file.mkdir();
        }
    }

    public void clearPageIndexes(){
        pageIndexes.clear();
    }
}
