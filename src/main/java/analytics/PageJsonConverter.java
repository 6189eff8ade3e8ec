/*
 * Flattens a PageEvent into a JSON object for the history store, taking type and action from the
 * timed base, orientation and timestamp from the stamp, eight session fields and three PageInfo
 * fields under fixed keys.
 */
package analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class PageJsonConverter implements JsonConverter {
	
	@Override
	public JSONObject toJson(Event event) throws JSONException {
		// Any other Event type throws ClassCastException; a null session or PageInfo throws
		// NullPointerException on the first field read from it.
		PageEvent page  = (PageEvent)event;
		JSONObject object = new JSONObject();
		object.put("EventType",page.getEventType());
		object.put("EventAction",page.getEventAction());
		object.put("Orientation",page.getStamp().orientation);
		object.put("TimeStamp",page.getStamp().timestamp);
		object.put("PublicationName",page.getPublication().publicationName);
		object.put("ZoneCont",page.getPublication().zoneCont);
		object.put("EditionCont",page.getPublication().editionCont);
		object.put("IssueName",page.getPublication().issueName);
		object.put("PubDateDate",page.getPublication().pubDate);
		object.put("PageId",page.getPageInfo().pageId);
		object.put("Page",page.getPageInfo().page);
		object.put("SectionName",page.getPageInfo().sectionName);
		object.put("PublicationUrl",page.getPublication().publicationUrl);
		object.put("PublicationId",page.getPublication().publicationId);
		object.put("PublicationDirectory",page.getPublication().publicationDirectory);
		return object;
	}
}
