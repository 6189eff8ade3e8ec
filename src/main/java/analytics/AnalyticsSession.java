/*
 * Immutable holder for the issue an analytics event belongs to. All eight fields are public final
 * strings that the constructor copies from its arguments in order without checking them, so a null
 * argument stays null in the field.
 */
package analytics;

/**
 * The issue an event belongs to, as the JSON converters write it to the history.
 */
public class AnalyticsSession {

	public final String publicationName;
	public final String issueName;
	public final String zoneCont;
	public final String editionCont;
	public final String pubDate;
	public final String publicationId;
	public final String publicationUrl;
	public final String publicationDirectory;

	public AnalyticsSession(String publicationName, String issueName, String zoneCont, String editionCont,
			String pubDate, String publicationId, String publicationUrl, String publicationDirectory) {
		this.publicationName = publicationName;
		this.issueName = issueName;
		this.zoneCont = zoneCont;
		this.editionCont = editionCont;
		this.pubDate = pubDate;
		this.publicationId = publicationId;
		this.publicationUrl = publicationUrl;
		this.publicationDirectory = publicationDirectory;
	}
}
