/*
 * Keeps a persisted history of converted events. A lazily created single instance loads the array
 * under elements from the history.json file that CacheManager returns. The record method converts
 * each event with the supplied JsonConverter, appends the result and rewrites the whole file as an
 * object with one elements key.
 */
package analytics;

import android.util.Log;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.storage.CacheManager;
import app.storage.FileHelper;
import app.storage.JsonFiles;

public class HistoryStore {
	
	private static HistoryStore instance;
	private static final String logTag = "t4.k";

	private JSONArray elements = null;
	private File file;

	private HistoryStore() {}

	/**
	 * Synchronized so only one instance is created; load runs once, before the instance is first
	 * returned.
	 */
	public static synchronized HistoryStore getInstance() {
		if(instance == null) {
			instance = new HistoryStore();
			instance.load();
		}
		return instance;
	}
	
	private void load() {
		file = CacheManager.getInstance().getEntryFile("history.json");
		// A missing file leaves elements null, and so does a file without an elements key; both
		// end up with the empty array set below.
		if (file.exists()) {
			try {
				JSONObject store = JsonFiles.readJsonFile(file);
				if (store.has("elements")) {
					elements = store.getJSONArray("elements");
				}
			} catch (JSONException e) {
				// A parse failure logs the raw file contents and then stops with a
				// RuntimeException instead of starting an empty history.
				Log.e(logTag, file.getPath() + " : File contents that has JSONException : " + FileHelper.readFileString(file));
				throw new RuntimeException("Could not parse history.json from '" + file.getPath() + "'", e);
			}
		}

		if(elements == null) {
			elements = new JSONArray();
		}
	}
	
    /**
     * Persists container to file
     */
    private synchronized void save() {
        JSONObject store = new JSONObject();
        try {
            if(elements != null) {
				store.put("elements", elements);
			}
			// Writes the full array on every call, so each save grows with the history length; any
			// write or JSON error becomes a RuntimeException.
			JsonFiles.writeJsonFile(store, file);
        } catch(Exception e) {
            throw new RuntimeException("Could not persist '" + file.getPath() + "'", e);
        }
    }
    
    public void record(Event evVent, JsonConverter convert){
        JSONObject json = null;
        try {
        	json = convert.toJson(evVent);
        } catch (JSONException e) {
        	Log.e(logTag, "JSONException during conversion from reading history model to json object. ", e);
        }
        if (json != null) {
        	elements.put(json);
        	save();
        }
    }
}
