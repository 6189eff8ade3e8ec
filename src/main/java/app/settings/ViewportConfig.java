/*
 * Turns an issue's layout JSON into a gutter width, background colour and maximum zoom, starting
 * from the app-wide values in SettingsHolder so that absent keys keep those defaults.
 */
package app.settings;

import android.graphics.Color;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewportConfig {
    /**
     * Stays -1 when the JSON has no MaxZoomFactor or its formatting fails.
     */
    private double maxZoomFactor = -1;

    private int gutterWidth;
    private int backgroundColor;

    public ViewportConfig(JSONObject aJson) throws JSONException {
        // SettingsHolder.start must have run first; otherwise getSettings returns null and this
        // line throws NullPointerException.
        this.gutterWidth = SettingsHolder.INSTANCE.getSettings().getGutterWidth();
        this.backgroundColor = SettingsHolder.INSTANCE.getSettings().getBackgroundColor();

        if (aJson.has("LadscapeGutterWidth")) {
            this.gutterWidth = aJson.getInt("LadscapeGutterWidth");
        }

        if (aJson.has("HTMLBackgroundColor")) {
            String colorStr = aJson.getString("HTMLBackgroundColor");
            // Accepts the colour with or without a leading '#', so "FFFFFF" becomes "#FFFFFF".
            // Color.parseColor throws IllegalArgumentException on text it cannot read, and that is
            // not caught here.
            if (!colorStr.startsWith("#")) {
                colorStr = "#" + colorStr;
            }

            this.backgroundColor = Color.parseColor(colorStr);
        }
        if (aJson.has("MaxZoomFactor")) {
            double maxZoom = aJson.getDouble("MaxZoomFactor");

            // illegal values are caught by limiting the maximum value to 10
            if (maxZoom <= 10) {
                try {
                    // Locale-independent symbols so the formatted value parses back as a double
                    DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                    // Rounds to at most two decimals: 2.126 formats as "2.13" and parses back as
                    // 2.13.
                    maxZoomFactor = Double.valueOf(df.format(maxZoom));
                }
                catch (IllegalArgumentException ex) {
                    Log.e(ViewportConfig.class.getName(), "failed to cast max zoom factor.", ex);
                }
            } else {
                // Anything above 10, for example 25, is capped at 10.0.
                maxZoomFactor = 10.0;
            }

        }
    }

    public double getMaxZoomFactor() {
        return this.maxZoomFactor;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public int getGutterWidth() {
        return this.gutterWidth;
    }
}
