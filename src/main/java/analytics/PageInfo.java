/*
 * Immutable page description; the constructor fills sectionName from pageSection, and its
 * sectionName and pageId2 arguments are not stored.
 */
package analytics;

public class PageInfo {
	
	public final String sectionName;
	public final String pageId;
	public final String page;

	public PageInfo(String pageSection, String sectionName, String pageId, String page, String pageId2) {
		this.sectionName = pageSection;
		this.pageId = pageId;
		this.page = page;
		
	}
}
