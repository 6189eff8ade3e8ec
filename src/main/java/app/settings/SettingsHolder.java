package app.settings;

import android.content.Context;

import app.issue.IssueModel;

/**
 * Single shared holder; getSettings returns null until start is called.
 */
public enum SettingsHolder {
	INSTANCE;
	
	private AppSettings settings;

    private void createSettings(Context context) {
        this.settings = new AppSettings(context);
	}

    /**
     * Builds a new ViewerSettings on every call. It is not stored, so getSettings still returns
     * the app-wide instance.
     */
    public ViewerSettings createViewerSettings(Context context, IssueModel issue) {
        return new ViewerSettings(context, issue);
    }
	
	public AppSettings getSettings() {
		return this.settings;
	}

	/**
	 * Loads defaults and settings from the app resources.
	 *
	 * @param context The application context.
	 */
	public void start(Context context) {
		// Each call replaces the held settings with a freshly loaded instance.
		createSettings(context);
	}
}
