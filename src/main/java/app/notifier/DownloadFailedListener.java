package app.notifier;

import app.download.DownloadError;

public interface DownloadFailedListener {
	/**
	 * Called with the basepath and the error when its download fails.
	 */
	void onDownloadFailed(String basepath, DownloadError error);
}
