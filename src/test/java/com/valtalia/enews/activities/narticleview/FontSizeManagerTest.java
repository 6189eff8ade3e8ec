/*
 * Checks that a chosen text size is kept per issue folder. FontSizeManager is a shared singleton:
 * setEpubDir switches it to an issue, and the index is then read back for that issue. The cache
 * must be initialised against mounted external storage before the issue folders can be made. Each
 * folder starts without fontsizes.css, so no earlier choice is found.
 */
package com.valtalia.enews.activities.narticleview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import app.storage.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FontSizeManagerTest {

    /**
     * Creates the issue's OPS folder in the cache and removes fontsizes.css so that the issue
     * starts with no chosen size. The assert guards against mkdirs failing silently.
     */
    private static void downloadedIssue(String issueDir) {
        CacheManager.getInstance().getEntryFile(issueDir + "/OPS").mkdirs();
        CacheManager.getInstance().getEntryFile(issueDir + "/OPS/fontsizes.css").delete();
        assertTrue(CacheManager.getInstance().getEntryFile(issueDir + "/OPS").isDirectory());
    }

    @Test
    public void aChosenTextSizeIsKeptForItsIssueOnly() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CacheManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        downloadedIssue("issueA");
        downloadedIssue("issueB");

        FontSizeManager.INSTANCE.setEpubDir("issueA");
        FontSizeManager.INSTANCE.setFontIndex(4);

        FontSizeManager.INSTANCE.setEpubDir("issueB");
        // An issue with no stored choice reads back index 2.
        assertEquals(2, FontSizeManager.INSTANCE.getFontIndex());

        // Reopening the first issue finds the size chosen there.
        FontSizeManager.INSTANCE.setEpubDir("issueA");
        assertEquals(4, FontSizeManager.INSTANCE.getFontIndex());
        // The size reported for index 4 is 130.
        assertEquals(130, FontSizeManager.INSTANCE.getCurrentSize());
    }
}
