/*
 * Timed event for a page view that also keeps the session object and the page's PageInfo, both
 * read by PageJsonConverter.
 */
package analytics;

public class PageEvent extends TimedEvent {

	private AnalyticsSession publication;
	private PageInfo pageInfo;

	public PageEvent(CCIEventContext action, 
			CCIEventAction eventType,
			String subType, 
			float value,
			Stamp stamp, 
			AnalyticsSession publicationName,
			PageInfo page){
		super(action, eventType, subType, value, stamp);
		this.publication = publicationName;
		this.pageInfo = page;
	}

	public PageInfo getPageInfo(){
		return pageInfo;
	}

	public AnalyticsSession getPublication(){
		return publication;
	}
}
