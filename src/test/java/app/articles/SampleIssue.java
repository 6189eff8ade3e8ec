package app.articles;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import app.issue.IssueModel;
import app.settings.SettingsHolder;
import app.storage.CacheManager;

import com.valtalia.enews.protocol.internal.IssueManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A downloaded issue in the app's cache, as the download leaves it: four xhtml pages with their pictures in two sections
 * (news: p1, p2; sport: p3, p4), one article a page (a1..a4, "Article n", body "Text of article n.", the
 * page's picture as its photo, captioned "Photo of page n"),
 * an articles.json and a finished download record.
 */
public final class SampleIssue {

    public static final String ID = "sampleissue";

    private SampleIssue() {
    }

    public static IssueModel open() throws Exception {
        return open(true);
    }

    /** The same issue as an older download without articles.json (the older article screens show it). */
    public static IssueModel openWithoutArticlesJson() throws Exception {
        return open(false);
    }

    private static IssueModel open(boolean articlesJson) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CacheManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        SettingsHolder.INSTANCE.start(RuntimeEnvironment.getApplication());
        write(CacheManager.getInstance().getEntryFile(ID + "/OPS"));
        if (!articlesJson) {
            CacheManager.getInstance().getEntryFile(ID + "/OPS/articles.json").delete();
        }
        // The manager indexes the cache once; an earlier test's manager knows an earlier test's folder.
        java.lang.reflect.Field instance = IssueManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        java.lang.reflect.Field bookmarks = com.valtalia.bookmark.BookmarkDatabase.class.getDeclaredField("INSTANCE");
        bookmarks.setAccessible(true);
        bookmarks.set(null, null);
        IssueModel issue = ((IssueManager) IssueManager.getInstance()).get(ID);
        assertNotNull("the issue folder is found in the cache", issue);
        return issue;
    }

    /** The history store keeps the file of the test that first used it; later tests get their own. */
    public static void forgetHistoryStore() throws Exception {
        java.lang.reflect.Field instance = analytics.HistoryStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void write(File ops) throws Exception {
        String[][] pages = {{"news", "p1"}, {"news", "p2"}, {"sport", "p3"}, {"sport", "p4"}};
        StringBuilder children = new StringBuilder();
        StringBuilder resources = new StringBuilder("\"articles.json\":\"10\"");
        StringBuilder articles = new StringBuilder();
        for (int i = 0; i < pages.length; i++) {
            int n = i + 1;
            String file = pages[i][0] + "/" + pages[i][1] + ".jpg";
            File image = new File(ops, file);
            image.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            String xhtml = pages[i][0] + "/" + pages[i][1] + ".xhtml";
            text(new File(ops, xhtml), "<html><body><img src=\"" + pages[i][1] + ".jpg\"/></body></html>");
            String html = pages[i][0] + "/a" + n + ".html";
            text(new File(ops, html), "<html><head></head><body><div class=\"head taggroup-head\"><p>Article " + n
                    + "</p></div><p>Text of article " + n + ".</p></body></html>");
            resources.append(",\"").append(file).append("\":\"").append(image.length()).append("\"");
            resources.append(",\"").append(xhtml).append("\":\"").append(new File(ops, xhtml).length()).append("\"");
            children.append(i == 0 ? "" : ",").append("{\"kind\":\"Page\",\"id\":\"").append(pages[i][1])
                    .append("\",\"portraitPage\":\"").append(xhtml).append("\",\"landscapePage\":\"").append(xhtml)
                    .append("\",\"attributes\":{\"PageNameCont\":\"").append(n).append("\",\"PageId\":\"").append(file)
                    .append("\",\"Width\":\"600\",\"Height\":\"800\"},\"resources\":{\"").append(xhtml).append("\":\"")
                    .append(new File(ops, xhtml).length()).append("\",\"").append(file).append("\":\"").append(image.length()).append("\"},\"children\":[{\"kind\":\"Article\",\"articleHeader\":\"").append(html).append("\",\"id\":\"a").append(n)
                    .append("\",\"resources\":{},\"content\":[{\"kind\":\"Text\",\"reference\":\"").append(html)
                    .append("\"}],\"attributes\":{\"OnlineURL\":\"https://news.example/a").append(n)
                    .append("\",\"Headline\":\"Article ").append(n)
                    .append("\",\"LayoutDeskCont\":\"").append(pages[i][0]).append("\",\"LayoutDeskColor\":\"#336699\"}}]}");
            articles.append(i == 0 ? "" : ",").append("{\"id\":\"a").append(n).append("\",\"headline\":\"Article ")
                    .append(n).append("\",\"bodyText\":\"Text of article ").append(n).append(".\",\"resource\":\"").append(html)
                    .append("\",\"layoutDeskCont\":\"")
                    .append(pages[i][0]).append("\",\"pageId\":\"").append(pages[i][1]).append("\",\"children\":[{\"kind\":\"Photo\",\"resource\":\"")
                    .append(file).append("\",\"caption\":\"Photo of page ").append(n)
                    .append("\",\"objectWidth\":\"600\",\"objectHeight\":\"800\"}]}");
        }
        text(new File(ops, "cciobjects.json"), "{\"attributes\":{\"ProductNameCont\":\"Sample\",\"ZoneCont\":\"\",\"EditionCont\":\"\","
                + "\"PubDateDate\":\"2026-12-15\",\"PubDateCont\":\"20261215\",\"IsDigital\":\"0\",\"Orientation\":\"portrait\","
                + "\"EnableArticleIndex\":\"0\"},\"resources\":{" + resources + "},\"children\":[" + children + "]}");
        text(new File(ops, "articles.json"), "[" + articles + "]");
        text(new File(ops.getParentFile(), "indexer.json"), "{\"state\":\"DOWNLOADED\",\"storageKey\":\"" + ID + "\"}");
    }

    private static void text(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds (Room and the IO dispatcher work on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            Thread.sleep(20);
        }
    }
}
