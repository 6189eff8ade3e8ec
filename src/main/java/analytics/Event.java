package analytics;

/**
 * Base of every analytics event that HistoryStore keeps and JsonConverter writes.
 */
public class Event {
}
