/*
 * Carries an article-reading event: the timed base keeps context, action and stamp, and this
 * subclass adds a headline, an article id, a session object, a publication string and time spent,
 * all as passed to the constructor.
 */
package analytics;

public class ArticleEvent extends TimedEvent {

	private String headline;
	private String articleId;
	private AnalyticsSession byline;
	private String publication;
	private String timeSpent;
	
	public ArticleEvent(
			CCIEventContext action, 
			CCIEventAction eventType,
			String subType, 
			float value,
			Stamp stamp, 
			AnalyticsSession publicationName,
			PageInfo page,
			String headline,
			String articleId,
			String byline,
			String pageId,
			String publication,
			String timeSpent)
	{
		super(action, eventType, subType, value, stamp);
		// The session argument is kept in the field named byline; the byline, pageId and page
		// arguments are not stored.
		this.byline = publicationName;
		this.headline = headline;
		this.articleId = articleId;
		this.publication = publication;
		this.timeSpent = timeSpent;
	}
	
	/**
	 * Returns the publication string passed to the constructor.
	 */
	public String getByline(){
		return publication;
	}
	
	public String getArticleId(){
		return articleId;
	}
	
	public String getHeadline(){
		return headline;
	}
	
	/**
	 * Returns the session object held in the byline field.
	 */
	public AnalyticsSession getPublication(){
		return byline;
	}
	
	public String getTimeSpent(){
		return timeSpent;
	}

}
