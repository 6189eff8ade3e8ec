/*
 * Process-wide singleton that maps relative cache paths onto the app's external files directory.
 * It deletes entries together with their copies under a temp/ subfolder. initialize must run
 * first, and it only sets the root when external storage is mounted.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheManager
{
    private static CacheManager instance;

    public synchronized static CacheManager getInstance()
    {
        if (instance == null)
        {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * Ends with '/', so resolvePath joins by plain concatenation; stays null unless initialize saw
     * mounted storage.
     */
    private String rootPath = null;

    private CacheManager()
    {

    }

    /**
     * Deletes children before their directory, because a directory must be empty to be removed.
     */
    public void deleteRecursively(File file)
    {
        if (file.exists() && file.isDirectory())
        {
            for (File file1 : file.listFiles())
            {
                deleteRecursively(file1);
            }
        }
        if (file.exists())
        {
            file.delete();
        }
    }

    public void deleteEntry(String path)
    {
        deleteRecursively(getEntryFile(path));
        deleteTempFile(path);
    }

    public void deleteTempFile(String path)
    {
        deleteRecursively(new File(resolveTempPath(path)));
    }

    public File getEntryFile(String path)
    {
        return new File(resolvePath(path));
    }

    public String resolvePath(String file)
    {
        return rootPath + file;
    }

    public File toTempFile(File file)
    {
        // Strips the root prefix and re-roots the rest under temp/: with root /r/, the file
        // /r/a/b.json maps to /r/temp/a/b.json.
        return new File(resolveTempPath(file.getPath().substring(rootPath.length())));
    }

    public String resolveTempPath(String file)
    {
        return resolvePath("temp/" + file);
    }

    public boolean isStorageMounted()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void initialize(Context context)
    {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            rootPath = context.getExternalFilesDir(null).getAbsolutePath() + '/';
        }
    }
}
