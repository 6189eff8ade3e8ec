package analytics;

public class TimedEvent extends Event {
	
	private  CCIEventContext action;
	private CCIEventAction eventAction;
	private Stamp stamp;

	/**
	 * The context (kept as action), the action given as eventType and the stamp are kept; subType and
	 * value are not stored.
	 */
	public TimedEvent(CCIEventContext action,
			CCIEventAction eventType,
			String subType,
			float value,
			Stamp stamp) {
		super();
		this.action = action;
		this.eventAction = eventType;
		this.stamp = stamp;
	
	}

	public CCIEventContext getEventType() {
		return action;
	}

	public CCIEventAction getEventAction() {
		return eventAction;
	}

	public Stamp getStamp() {
		return stamp;
	}
}
