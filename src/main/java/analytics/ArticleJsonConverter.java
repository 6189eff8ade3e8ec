/*
 * Turns an ArticleEvent into a flat JSON object for the history store, copying event type and
 * action, the stamp's two fields, six session fields and the article's own strings under fixed
 * keys.
 */
package analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleJsonConverter implements JsonConverter{

	@Override
	public JSONObject toJson(Event event) throws JSONException {
		// Throws ClassCastException for any other Event type, so this converter must only be
		// paired with ArticleEvent instances.
		ArticleEvent page  = (ArticleEvent)event;
		JSONObject object = new JSONObject();
		object.put("EventType",page.getEventType());
		object.put("EventAction",page.getEventAction());
		object.put("Orientation",page.getStamp().orientation);
		object.put("TimeStamp",page.getStamp().timestamp);
		// Each getPublication call reads the same session object; a null session throws
		// NullPointerException on this first read.
		object.put("PublicationName",page.getPublication().publicationName);
		object.put("IssueName",page.getPublication().issueName);
		object.put("PubDateDate",page.getPublication().pubDate);
		object.put("PublicationUrl",page.getPublication().publicationUrl);
		object.put("PublicationId",page.getPublication().publicationId);
		object.put("PublicationDirectory",page.getPublication().publicationDirectory);
		object.put("Headline",page.getHeadline());
		// The Byline key carries the publication string that getByline returns.
		object.put("Byline",page.getByline());
		object.put("ArticleId",page.getArticleId());
		object.put("TimeSpent", page.getTimeSpent());
		return  object;
	}
}
