/*
 * Reads and writes whole files as JSONObject through FileHelper; malformed text raises
 * JSONException, and I/O failures surface as RuntimeException.
 */
package app.storage;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFiles
{
    public static JSONObject readJsonFile(File file) throws JSONException
    {
        return new JSONObject(FileHelper.readFileString(file));
    }

    public static void writeJsonFile(JSONObject json, File file)
    {
        FileHelper.writeStringToFile(json.toString(), file);
    }
}
