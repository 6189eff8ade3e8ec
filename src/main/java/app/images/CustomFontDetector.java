/*
 * Checks whether the section font named in the app settings matches a TrueType file in the app's
 * "fonts" asset folder, logging each file it compares. The argument only decides whether the check
 * runs; the comparison itself uses the settings value. Any failure to list the folder counts as no
 * match.
 */
package app.images;

import android.content.Context;
import android.util.Log;

import app.settings.SettingsHolder;

import java.io.IOException;

public enum CustomFontDetector {
    INSTANCE;

    public boolean hasCustomSectionFont(Context context, String customFont) {
        boolean result = false;
        // Null, empty or "none" skips the asset scan entirely and returns false.
        if (customFont != null && !customFont.isEmpty() && !customFont.equals("none")) {
            try {
                String[] assets = context.getResources().getAssets().list("fonts");
                if (assets.length > 0) {
                    int count = assets.length;

                    for (int index = 0; index < count; ++index) {
                        String asset = assets[index];
                        if (asset.endsWith(".ttf")) {
                            // Only ".ttf" files are compared, each against the whole file name,
                            // for example "Serif.ttf". The loop stops at the first match, so
                            // result stays true; otherwise it holds the outcome of the last
                            // comparison, which is false.
                            result = SettingsHolder.INSTANCE.getSettings().getSectionFont().equals(asset);
                            Log.d(CustomFontDetector.class.getName(), "Has custom section font file : " + result + " , with name : " + asset);
                            if (result) {
                                break;
                            }
                        }
                    }
                }
            } catch (IOException exception) {
                // An unreadable asset folder is logged and reported as no custom font, not
                // rethrown.
                Log.e(CustomFontDetector.class.getName(), "Could not get proper custom section font file inside assets/fonts folder");
                exception.printStackTrace();
                result = false;
            }
        }

        return result;
    }
}
