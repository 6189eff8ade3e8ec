/*
 * Callback receiving the issue base path and page id of each fully downloaded page.
 */
package app.notifier;

public interface PageDownloadListener {
	void onPageDownloaded(String basepath, int pageId);
}
