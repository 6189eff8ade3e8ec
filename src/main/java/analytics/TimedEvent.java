package analytics;

public class TimedEvent extends Event {
	
	private  eventType action;
	private Stamp stamp;

	/**
	 * Only action and stamp are kept; eventType, subType and value are not stored.
	 */
	public TimedEvent(eventType action,
			eventContext eventType,
			String subType,
			float value,
			Stamp stamp) {
		super();
		this.action = action;
		this.stamp = stamp;
	
	}

	public eventType getEventType() {
		return action;
	}

	public Stamp getStamp() {
		return stamp;
	}
}
