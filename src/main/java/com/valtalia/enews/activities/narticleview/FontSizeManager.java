/*
 * Stores the reader's font scale as a -webkit-text-size-adjust percentage in fontsizes.css, under
 * the OPS folder of the current epub directory in the cache, and reads it back. Every path is
 * built from epubDir, so setEpubDir must run first; it writes a 100% file when none exists.
 * setFontIndex maps a five-step index to a percentage and writes it, and getFontIndex parses the
 * file and maps the result back to an index.
 */
package com.valtalia.enews.activities.narticleview;

import android.util.Log;

import app.storage.CacheManager;
import app.storage.FileHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum FontSizeManager {
    INSTANCE;
    
    private static final String logTag = FontSizeManager.class.getName();

    private String epubDir;
    /**
     * Last size set by setFontIndex or read by getFontIndex; 0 until either runs.
     */
    private int currentSize;


    /** Extracts the percentage of the text-size-adjust rule, falling back to 100. */
    private static int parseFontSize(String css) {
        // Newlines are stripped because . does not match them. For "html {\n
        // -webkit-text-size-adjust:115%;\n}" group 1 is 115. The catch covers digit runs too long
        // for an int.
        Matcher matcher = Pattern.compile(".*adjust:([\\d]+)%;.*").matcher(css.replace("\n", ""));
        if (matcher.matches()) {
            try {
                return Integer.parseInt(matcher.group(1));
            } catch (NumberFormatException e) {
                Log.e(logTag, "Could not parse current font size from '" + css + "'");
                return 100;
            }
        } else {
            Log.e(logTag, "Could not parse current font size from '" + css + "'");
            return 100;
        }
    }

    private synchronized void applyFontSize(int size) {
        // Clamps to 30..200: 250 becomes 200, 10 becomes 30, and 115 stays 115.
        int max = Math.max(30, Math.min(200, size));
        Log.i(logTag, "Updating font size: '" + max + "'");
        // The whole file is overwritten with this one rule, so any other CSS in it is lost.
        writeFontCss("html {\n    -webkit-text-size-adjust:" + max + "%;\n}");
    }

    private synchronized void writeFontCss(String css) {
        FileHelper.writeStringToFile(css, CacheManager.getInstance().getEntryFile(this.epubDir + "/OPS/fontsizes.css"));
    }

    /** Maps a font index (0..4) to a percentage; unknown indices use 100. */
    public synchronized void setFontIndex(int i) {
        int size = 100;
        Log.i(logTag, "changing font size to font index:" + i);
        if (i == 0) {
            size = 70;
        } else if (i == 1) {
            size = 85;
        } else if (i == 2) {
            size = 100;
        } else if (i == 3) {
            size = 115;
        } else if (i == 4) {
            size = 130;
        }
        applyFontSize(size);
        // Set after the write; values from the table always lie in 70..130, so clamping never
        // changes them.
        this.currentSize = size;
    }

    public int getCurrentSize() {
        return this.currentSize;
    }

    public int getFontIndex() {
        // Reading also refreshes currentSize. Any size not in the table maps to index 2, so 90 and
        // the 100 fallback for an unparsable file both give 2.
        int currentFontSize = readFontSize();
        this.currentSize = currentFontSize;
        if (currentFontSize != 70) {
            if (currentFontSize != 85) {
                if (currentFontSize != 115) {
                    return currentFontSize != 130 ? 2 : 4;
                }
                return 3;
            }
            return 1;
        }
        return 0;
    }

    public synchronized void setEpubDir(String dir) {
        this.epubDir = dir;
        // An existing file is kept, so a previously chosen size survives reopening the same epub.
        if (!CacheManager.getInstance().getEntryFile(this.epubDir + "/OPS/fontsizes.css").exists()) {
            writeFontCss("html {\n    -webkit-text-size-adjust:100%;\n}");
        }
    }

    public int readFontSize() {
        return parseFontSize(FileHelper.readCacheString(this.epubDir + "/OPS/fontsizes.css"));
    }
}
