/*
 * Reads and writes whole files in one call, either by File or by a path resolved against the
 * CacheManager root. Checked I/O exceptions are rethrown as RuntimeException carrying the path.
 */
package app.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper
{
    /**
     * Writes the first length bytes to path, replacing any existing content; checked failures
     * become a RuntimeException naming the path.
     */
    private static void writeBytesToPath(byte[] bytes, int length, String path)
    {
        try
        {
            FileOutputStream outputStream = new FileOutputStream(path);
            outputStream.write(bytes, 0, length);
            outputStream.flush();
            outputStream.close();
        }
        catch (FileNotFoundException fileNotFound)
        {
            throw new RuntimeException("File Not Found to write '" + path + "'", fileNotFound);
        }
        catch (IOException ioException)
        {
            throw new RuntimeException("Could not write to '" + path + "'", ioException);
        }
    }

    public static String readFileString(File file)
    {
        try
        {
            // One byte larger than the reported length, and the decode below skips that spare
            // slot. For a 5-byte file the buffer holds 6: the first read returns 5, the next
            // returns -1, and the string covers bytes 0 to 4.
            byte[] readByteRaw = new byte[(int) file.length() + 1];
            FileInputStream inputStream = new FileInputStream(file);
            int offsetVal = 0;
            while (offsetVal < readByteRaw.length)
            {
                int read = inputStream.read(readByteRaw, offsetVal, readByteRaw.length - offsetVal);
                // Stops at end of stream or once the buffer is full; each read continues at the
                // offset where the previous one stopped.
                if (read <= -1)
                {
                    break;
                }
                offsetVal += read;
            }
            inputStream.close();
            return new String(readByteRaw, 0, readByteRaw.length - 1, "UTF-8");
        }
        catch (IOException ioException)
        {
            throw new RuntimeException("Could not read from '" + file.getPath() + "'", ioException);
        }
    }

    public static String readCacheString(String path)
    {
        return readFileString(CacheManager.getInstance().getEntryFile(path));
    }

    public static void writeStringToFile(String string, File file)
    {
        byte[] bytes = string.getBytes();
        writeBytesToFile(bytes, bytes.length, file);
    }

    public static void writeCacheString(String string, String path)
    {
        writeCacheBytes(string.getBytes(), path);
    }

    public static void writeBytesToFile(byte[] bytes, int length, File file)
    {
        writeBytesToPath(bytes, length, file.getPath());
    }

    public static void writeCacheBytes(byte[] bytes, String path)
    {
        // The relative path is resolved against the CacheManager root, so CacheManager.initialize
        // must have run first.
        writeBytesToPath(bytes, bytes.length, CacheManager.getInstance().resolvePath(path));
    }

}
