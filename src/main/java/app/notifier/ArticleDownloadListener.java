/*
 * Callback that Notifier invokes with the issue base path and article id once an article is fully
 * downloaded.
 */
package app.notifier;

public interface ArticleDownloadListener {
	void onArticleDownloaded(String basepath, int articleId);
}
