/*
 * Gives a per-issue view of the settings. The superclass constructor first loads all resource and
 * preference values and writes the stored ones back; then the issue's layout supplies the gutter
 * width, background colour and maximum zoom returned here.
 */
package app.settings;

import android.content.Context;

import app.issue.IssueModel;

public class ViewerSettings extends AppSettings {
    private ViewportConfig viewportConfig;

    public ViewerSettings(Context context, IssueModel issue) {
        super(context);

        // Load layout information (json).
        this.viewportConfig = issue.getLayoutInfo();
    }

    @Override
    public int getGutterWidth() {
        return this.viewportConfig.getGutterWidth();
    }

    @Override
    public int getBackgroundColor() {
        return this.viewportConfig.getBackgroundColor();
    }

    public double getMaxZoomFactor() {
        return this.viewportConfig.getMaxZoomFactor();
    }
}
