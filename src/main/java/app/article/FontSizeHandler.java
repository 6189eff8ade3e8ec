/*
 * Keeps the article text zoom percentage in a cached fontsizes.css file as a
 * -webkit-text-size-adjust rule. getFontSize parses the stored value, and the increase and
 * decrease methods rewrite it in steps of 10, clamped to the range 30 to 200.
 */
package app.article;

import android.util.Log;

import app.storage.CacheManager;
import app.storage.FileHelper;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FontSizeHandler {
    /**
     * Writes the default 100% rule only when the file does not exist yet, leaving any stored size
     * untouched.
     */
    public static synchronized void ensureFontSizeFile() {
        File fontSizeFile = CacheManager.getInstance().getEntryFile("fontsizes.css");
        if (!fontSizeFile.exists()) {
            String pattern = "html {\n    -webkit-text-size-adjust:100%;\n}";
            FileHelper.writeStringToFile(pattern, fontSizeFile);
        }
    }

    public static synchronized int getFontSize() {
        // The older article screens read the size before anything has written the file.
        ensureFontSizeFile();
        return parseFontSize(FileHelper.readCacheString("fontsizes.css"));
    }

    public static synchronized void decreaseFontSize() {
        Log.i("FontSizeHandler", "Decreasing font size");
        applyFontSize(getFontSize() - 10);
    }

    public static int parseFontSize(String string) {
        // Newlines are stripped first so that .* can match across the whole rule. Text without a
        // digits-only percentage, or with a number too large for an int, falls back to 100.
        Pattern p = Pattern.compile(".*adjust:([\\d]+)%;.*");
        Matcher m = p.matcher(string.replace("\n", ""));
        if (m.matches()) {
            try {
                return Integer.parseInt(m.group(1));
            } catch (NumberFormatException e) {
                Log.e("FontSizeHandler", "Could not parse current font size from '" + string + "'");
            }
        } else {
            Log.e("FontSizeHandler", "Could not parse current font size from '" + string + "'");
        }
        return 100;
    }

    public static synchronized void increaseFontSize() {
        Log.i("FontSizeHandler", "Increasing font size");
        applyFontSize(getFontSize() + 10);
    }

    private static void applyFontSize(int fontSize) {
        // Values are clamped to the range 30 to 200; for example, increasing from 200 gives 210,
        // which is stored as 200, and decreasing from 30 gives 20, which is stored as 30.
        int clampedFontSize = Math.max(30, Math.min(200, fontSize));

        Log.i("FontSizeHandler", "Updating font size: '" + clampedFontSize + "'");

        FileHelper.writeCacheString("html {\n    -webkit-text-size-adjust:" + clampedFontSize + "%;\n}", "fontsizes.css");
    }
}
