/*
 * Timed event with no extra fields, for actions that need only context, action and stamp.
 */
package analytics;

public class PlainTimedEvent extends TimedEvent {

	/**
	 * publicationName is accepted but not stored.
	 */
	public PlainTimedEvent(CCIEventContext eventType, CCIEventAction action,
			String subType, float value, Stamp stamp,AnalyticsSession publicationName) {
		super(eventType, action, subType, value, stamp);
	}
}
