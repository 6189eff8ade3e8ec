/*
 * Contract for turning one Event into a JSONObject for the history store.
 */
package analytics;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConverter {

	public JSONObject toJson(Event event) throws JSONException;
}
