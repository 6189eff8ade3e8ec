/*
 * Checks the article font size stored in the cache: it starts at 100 and is capped at 200.
 */
package app.article;

import static org.junit.Assert.assertEquals;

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
public class FontSizeHandlerTest {

    @Test
    public void startsAtFullSizeAndGrowsNoFurtherThanTwice() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CacheManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        // Removing the stored CSS file makes the handler start from its initial size of 100,
        // whatever an earlier test left behind.
        CacheManager.getInstance().getEntryFile("fontsizes.css").delete();

        assertEquals(100, FontSizeHandler.getFontSize());
        // Twelve increases are more than enough to pass 200, so the second assert shows that the
        // size stops at the cap.
        for (int i = 0; i < 12; i++) {
            FontSizeHandler.increaseFontSize();
        }
        assertEquals(200, FontSizeHandler.getFontSize());
    }
}
