/*
 * Builds a downloaded issue on disk in the app cache and loads it back through IssueManager. open,
 * openWithoutArticlesJson and openWithInterstitial first call start (storage, cache, settings) and
 * then load. openPdf skips start and needs an earlier open in the same test. load writes every
 * file through write and text, deletes articles.json when asked, clears the singletons that would
 * still point at an earlier test's folders, and asks the manager for the issue by id. idle and
 * await drive the main looper for tests that wait on posted or background work.
 */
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
 * an articles.json and a finished download record. The PDF variant has one-page PDFs (news/p1.pdf ...) in place of the
 * xhtml pages, named by their files, as the landscape spreads look the pages' files up by their names.
 */
public final class SampleIssue {

    /**
     * The issue's storage key and folder name: its files go under ID/OPS, and openPdf's other id
     * places a second issue beside it.
     */
    public static final String ID = "sampleissue";

    private SampleIssue() {
    }

    /** Mounted storage, the cache and the settings readied, then the issue written to the cache and read back. */
    public static IssueModel open() throws Exception {
        start();
        return load(ID, false, true, false);
    }

    /** The same issue as an older download without articles.json (the older article screens show it). */
    public static IssueModel openWithoutArticlesJson() throws Exception {
        start();
        return load(ID, false, false, false);
    }

    /** After {@link #open()}: the issue with PDF pages, under another id, in the same cache. */
    public static IssueModel openPdf(String id) throws Exception {
        // A different id keeps the xhtml issue's folder untouched, since write would otherwise
        // replace cciobjects.json in the same folder.
        return load(id, true, true, false);
    }

    /** The issue with an interstitial page ads/i1 between pages two and three, shown every second page view. */
    public static IssueModel openWithInterstitial() throws Exception {
        start();
        return load(ID, false, true, true);
    }

    /**
     * Same order as AppSetup.install for the cache and the settings: storage is reported mounted
     * before the cache is initialized.
     */
    private static void start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CacheManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        SettingsHolder.INSTANCE.start(RuntimeEnvironment.getApplication());
    }

    private static IssueModel load(String id, boolean pdf, boolean articlesJson, boolean interstitial) throws Exception {
        write(CacheManager.getInstance().getEntryFile(id + "/OPS"), id, pdf, interstitial);
        // write always creates articles.json, so the older-download variant differs only by this
        // deletion.
        if (!articlesJson) {
            CacheManager.getInstance().getEntryFile(id + "/OPS/articles.json").delete();
        }
        // The manager indexes the cache once; an earlier test's manager knows an earlier test's folder.
        java.lang.reflect.Field instance = IssueManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The bookmark database singleton is dropped as well, so this test opens a new one.
        java.lang.reflect.Field bookmarks = com.valtalia.bookmark.BookmarkDatabase.class.getDeclaredField("INSTANCE");
        bookmarks.setAccessible(true);
        bookmarks.set(null, null);
        // FileProvider keeps the folders of the first test that shared a page.
        java.lang.reflect.Field providerPaths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        providerPaths.setAccessible(true);
        ((java.util.Map<?, ?>) providerPaths.get(null)).clear();
        IssueModel issue = ((IssueManager) IssueManager.getInstance()).get(id);
        // get returns null when no folder with this id is indexed, and the message then names the
        // cause.
        assertNotNull("the issue folder is found in the cache", issue);
        return issue;
    }

    /** The history store keeps the file of the test that first used it; later tests get their own. */
    public static void forgetHistoryStore() throws Exception {
        java.lang.reflect.Field instance = analytics.HistoryStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void write(File ops, String id, boolean pdf, boolean interstitial) throws Exception {
        // The interstitial variant inserts ads/i1 as the third entry, so there are five pages. n
        // then runs 1 to 5, making the articles a1 to a5, so sport/p3 gets article a4.
        String[][] pages = interstitial ? new String[][] {{"news", "p1"}, {"news", "p2"}, {"ads", "i1"}, {"sport", "p3"}, {"sport", "p4"}}
                : new String[][] {{"news", "p1"}, {"news", "p2"}, {"sport", "p3"}, {"sport", "p4"}};
        StringBuilder children = new StringBuilder();
        // The list starts with the articles.json entry, so each later append can begin with a
        // comma.
        StringBuilder resources = new StringBuilder("\"articles.json\":\"10\"");
        StringBuilder articles = new StringBuilder();
        for (int i = 0; i < pages.length; i++) {
            int n = i + 1;
            // For example, news/p1.jpg; the same path serves as the page's PageId attribute and as
            // its article's photo resource.
            String file = pages[i][0] + "/" + pages[i][1] + ".jpg";
            File image = new File(ops, file);
            image.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(image)) {
                // A blank 60 by 80 bitmap saved as JPEG at quality 80; 60:80 has the same 3:4
                // ratio as the declared 600 by 800 page.
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            // In the PDF variant this path ends in .pdf, and every later use of it then refers to
            // the PDF.
            String xhtml = pages[i][0] + "/" + pages[i][1] + (pdf ? ".pdf" : ".xhtml");
            // The PDF holds a single 600 by 800 page. The xhtml page refers to its picture by bare
            // name, which resolves inside the same section folder.
            text(new File(ops, xhtml), pdf ? "%PDF-1.4\n1 0 obj << /Type /Page /MediaBox [0 0 600 800] >> endobj\n%%EOF\n"
                    : "<html><body><img src=\"" + pages[i][1] + ".jpg\"/></body></html>");
            String html = pages[i][0] + "/a" + n + ".html";
            // The heading sits in a div with classes head and taggroup-head, and the body follows
            // as a plain paragraph.
            text(new File(ops, html), "<html><head></head><body><div class=\"head taggroup-head\"><p>Article " + n
                    + "</p></div><p>Text of article " + n + ".</p></body></html>");
            // Sizes are read after text and the JPEG write. For a file that does not exist yet,
            // File.length returns 0.
            resources.append(",\"").append(file).append("\":\"").append(image.length()).append("\"");
            resources.append(",\"").append(xhtml).append("\":\"").append(new File(ops, xhtml).length()).append("\"");
            // One Page per entry, with the same file for portrait and landscape. PageNameCont is
            // the file path for PDFs and otherwise the 1-based number n. Only ads pages get
            // IsInterstitial "1", and each page has one Article child that points to its html.
            children.append(i == 0 ? "" : ",").append("{\"kind\":\"Page\",\"id\":\"").append(pages[i][1])
                    .append("\",\"portraitPage\":\"").append(xhtml).append("\",\"landscapePage\":\"").append(xhtml)
                    .append("\",\"attributes\":{\"PageNameCont\":\"").append(pdf ? xhtml : Integer.toString(n)).append("\",\"PageId\":\"").append(file)
                    .append("\",\"Width\":\"600\",\"Height\":\"800\"").append(pages[i][0].equals("ads") ? ",\"IsInterstitial\":\"1\"" : "").append("},\"resources\":{\"").append(xhtml).append("\":\"")
                    .append(new File(ops, xhtml).length()).append("\",\"").append(file).append("\":\"").append(image.length()).append("\"},\"children\":[{\"kind\":\"Article\",\"articleHeader\":\"").append(html).append("\",\"id\":\"a").append(n)
                    .append("\",\"resources\":{},\"content\":[{\"kind\":\"Text\",\"reference\":\"").append(html)
                    .append("\"}],\"attributes\":{\"OnlineURL\":\"https://news.example/a").append(n)
                    .append("\",\"Headline\":\"Article ").append(n)
                    .append("\",\"LayoutDeskCont\":\"").append(pages[i][0]).append("\",\"LayoutDeskColor\":\"#336699\"}}]}");
            // The articles.json entry for the same article: pageId is the bare page id, such as
            // p1, and the page's picture is its only Photo child.
            articles.append(i == 0 ? "" : ",").append("{\"id\":\"a").append(n).append("\",\"headline\":\"Article ")
                    .append(n).append("\",\"bodyText\":\"Text of article ").append(n).append(".\",\"resource\":\"").append(html)
                    .append("\",\"layoutDeskCont\":\"")
                    .append(pages[i][0]).append("\",\"pageId\":\"").append(pages[i][1]).append("\",\"children\":[{\"kind\":\"Photo\",\"resource\":\"")
                    .append(file).append("\",\"caption\":\"Photo of page ").append(n)
                    .append("\",\"objectWidth\":\"600\",\"objectHeight\":\"800\"}]}");
        }
        // The root object ties together the issue attributes, the resources collected above and
        // the page children. InterstitialsFrequency "2" is added only in the interstitial variant.
        text(new File(ops, "cciobjects.json"), "{\"attributes\":{\"ProductNameCont\":\"Sample\",\"ZoneCont\":\"\",\"EditionCont\":\"\","
                + "\"PubDateDate\":\"2026-12-15\",\"PubDateCont\":\"20261215\",\"IsDigital\":\"0\",\"Orientation\":\"portrait\","
                + "\"EnableArticleIndex\":\"0\"" + (interstitial ? ",\"InterstitialsFrequency\":\"2\"" : "") + "},\"resources\":{" + resources + "},\"children\":[" + children + "]}");
        text(new File(ops, "articles.json"), "[" + articles + "]");
        // indexer.json sits in the id folder, one level above OPS, and marks the download as
        // finished under this storage key.
        text(new File(ops.getParentFile(), "indexer.json"), "{\"state\":\"DOWNLOADED\",\"storageKey\":\"" + id + "\"}");
    }

    private static void text(File file, String text) throws Exception {
        // mkdirs creates the section folders, such as news and sport, before the first file in
        // them is written; Files.write creates or truncates the file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Lets the main looper run for 400 ms (the screens' layout and posted work). */
    public static void idle() {
        // Advances the looper's clock by 400 ms, running everything posted or due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds (Room and the IO dispatcher work on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // A five-second wall-clock limit. On timeout the method returns without failing, so the
        // caller's next assert reports the problem.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Each round advances the main looper by 50 ms and checks the condition. It then
            // sleeps 20 ms of real time so other threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            Thread.sleep(20);
        }
    }
}
