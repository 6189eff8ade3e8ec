/*
 * Immutable pair of orientation and timestamp strings; the subType argument is not kept.
 */
package analytics;

public class Stamp {
	
	public final String orientation;
	public final String timestamp;

	public Stamp(String subType, String orientation, String timestamp) {
		this.orientation = orientation;
		this.timestamp = timestamp;
	}
}
