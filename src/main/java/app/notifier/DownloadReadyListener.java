package app.notifier;

public interface DownloadReadyListener {
	/**
	 * Called by Notifier.notifyDownloadReady with the basepath.
	 */
	void onDownloadReady(String basepath);
}
