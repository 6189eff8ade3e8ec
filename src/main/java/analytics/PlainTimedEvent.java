package analytics;

public class PlainTimedEvent extends TimedEvent {

	/**
	 * publicationName is accepted but not stored, and the first argument becomes the action.
	 */
	public PlainTimedEvent(eventType eventType, eventContext action,
			String subType, float value, Stamp stamp,AnalyticsSession publicationName) {
		super(eventType, action, subType, value, stamp);
	}
}
