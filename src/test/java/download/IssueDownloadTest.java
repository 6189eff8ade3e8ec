/*
 * Runs IssueManager's download of one issue against an HttpServer on a free local port that serves
 * files from a temporary folder, then checks the cache, the stored LocalIssue and the Notifier
 * events. setUp prepares the singletons the download reads (external storage state, CacheManager,
 * ResourceManager, SettingsHolder), starts the server and registers three listeners. serveIssue
 * writes the issue's files and sets issueUrl, and download starts the transfer and polls until a
 * named event appears. The listeners and the download callback write into the shared events list
 * and failure field, which the tests read afterwards.
 */
package download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import app.cci.CciBaseListener;
import app.cci.InternalUrlHandler;
import app.download.DownloadError;
import app.images.ResourceManager;
import app.issue.DownloadState;
import app.issue.IssueModel;
import app.issue.LocalIssue;
import app.notifier.DownloadFailedListener;
import app.notifier.DownloadFinishedListener;
import app.notifier.Notifier;
import app.notifier.NotifierBridge;
import app.notifier.PageDownloadListener;
import app.settings.SettingsHolder;
import app.storage.CacheManager;

import com.sun.net.httpserver.HttpServer;
import com.valtalia.enews.protocol.internal.IssueManager;

import java.io.File;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Downloads an issue through IssueManager from a small local server that serves a folder: the
 * files land in the cache and the Notifier events reach listeners registered through
 * NotifierBridge, as IssueStateStore registers them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IssueDownloadTest {
    @Rule public TemporaryFolder served = new TemporaryFolder();
    private HttpServer server;
    private String issueUrl;
    /**
     * The download's callback threads write here while the test thread polls it, hence the
     * copy-on-write list; each entry is a short tag such as "page 0", "finished" or "failed".
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Volatile for the same reason: either failure path (the failed listener or onDownloadError)
     * sets it, and the test thread reads it.
     */
    private volatile DownloadError failure;

    private final PageDownloadListener pages = (path, page) -> events.add("page " + page);
    private final DownloadFinishedListener finished = issue -> events.add("finished");
    private final DownloadFailedListener failed = (path, error) -> { failure = error; events.add("failed"); };

    @Before
    public void setUp() throws Exception {
        // Marks external storage as mounted before any manager is initialized, so code that checks
        // the storage state sees it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CacheManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        ResourceManager.getInstance().setContext(new WeakReference<>(RuntimeEnvironment.getApplication()));
        SettingsHolder.INSTANCE.start(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port; serveIssue reads the real one back from
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under the temporary folder, so /issue1/OPS/p1.html maps
            // to <root>/issue1/OPS/p1.html.
            File file = new File(served.getRoot(), exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                // Every 200 response carries the same fixed ETag and Last-Modified headers,
                // whatever file it serves.
                exchange.getResponseHeaders().add("ETag", "\"e1\"");
                exchange.getResponseHeaders().add("Last-Modified", "Mon, 14 Dec 2026 06:00:00 GMT");
                // The exact length is announced, so the body goes out with a Content-Length rather
                // than chunked.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                // A length of -1 sends no body; a file left out of the folder is how the failure
                // test makes img1.jpg unavailable.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        // Registered through the bridge as the app does; tearDown removes them through Notifier's
        // static remove methods, otherwise listeners of earlier test instances would keep
        // receiving events.
        NotifierBridge.INSTANCE.onOpen(pages);
        NotifierBridge.INSTANCE.onUpdate(finished);
        NotifierBridge.INSTANCE.onClose(failed);
    }

    @After
    public void tearDown() {
        Notifier.removePageListener(pages);
        Notifier.removeDownloadFinishedListener(finished);
        Notifier.removeDownloadFailedListener(failed);
        // Stops at once, with no grace period for open exchanges.
        server.stop(0);
    }

    /**
     * Writes the issue under <name>/OPS in the served folder and points issueUrl at its
     * cciobjects.json; with withImage false, img1.jpg, which the index lists, is left out, so its
     * request gets a 404.
     */
    private void serveIssue(String name, boolean withImage) throws Exception {
        File ops = new File(served.getRoot(), name + "/OPS");
        ops.mkdirs();
        // One page with one image. The page id and PageId name the page's html, which the
        // download queue fetches first.
        write(new File(ops, "cciobjects.json"), "{\"attributes\":{\"ProductNameCont\":\"NHD\",\"ZoneCont\":\"\","
                + "\"EditionCont\":\"\",\"PubDateDate\":\"2026-12-14\",\"PubDateCont\":\"20261214\",\"IsDigital\":\"1\","
                + "\"Orientation\":\"portrait\",\"pagetype\":\"html\"},\"resources\":{\"p1.html\":\"10\",\"img1.jpg\":\"20\"},"
                + "\"children\":[{\"kind\":\"Page\",\"id\":\"p1.html\",\"portraitPage\":\"p1.html\",\"landscapePage\":\"p1.html\","
                + "\"attributes\":{\"PageNameCont\":\"1\",\"PageId\":\"p1.html\",\"Image\":\"img1.jpg\"},"
                + "\"resources\":{\"p1.html\":\"10\",\"img1.jpg\":\"20\"},\"children\":[]}]}");
        write(new File(ops, "p1.html"), "<html>page 1</html>");
        if (withImage) write(new File(ops, "img1.jpg"), "jpeg");
        issueUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name + "/OPS/cciobjects.json";
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the download as IssueStateStore does and waits until the event arrives. */
    private String download(String until) throws Exception {
        // Collects every onContentLoaded call; exactly one is expected, and its base path is what
        // the caller gets back.
        List<IssueModel> loaded = new CopyOnWriteArrayList<>();
        IssueManager.getInstance().startDownload(issueUrl, 0, Collections.<String, String>emptyMap(), new CciBaseListener() {
            @Override public void onUrlRequested(String url) { events.add("requested"); }
            @Override public void onIssueRequested(IssueModel issue) { events.add("started"); }
            @Override public void onDownloadError(DownloadError error) { failure = error; }
            @Override public void onContentLoaded(IssueModel issue) { loaded.add(issue); }
        });
        // Polls at most 500 times, idling the main looper so callbacks posted to it run and
        // sleeping 10 ms, about 5 s of sleep in all; if the event never comes the loop just ends
        // and the assertions fail.
        for (int i = 0; i < 500 && !events.contains(until); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, loaded.size());
        return loaded.get(0).getBasePath();
    }

    @Test
    public void downloadsAllFilesOfTheIssueIntoTheCacheWithProgressAndFinishedEvents() throws Exception {
        serveIssue("issue1", true);

        // Waits for "finished", which the finished listener adds.
        String basePath = download("finished");

        // The issue's cache folder is named by the hash of its URL.
        assertEquals(InternalUrlHandler.getUrlHash(issueUrl), basePath);
        assertTrue(events.toString(), events.contains("finished"));
        // Pages are counted from 0 here although PageNameCont is "1", and the page's progress
        // event has to precede the finished event.
        assertTrue(events.toString(), events.indexOf("page 0") < events.indexOf("finished"));
        File ops = CacheManager.getInstance().getEntryFile(basePath + "/OPS");
        assertTrue(new File(ops, "cciobjects.json").isFile());
        assertEquals("<html>page 1</html>", new String(Files.readAllBytes(new File(ops, "p1.html").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(ops, "img1.jpg").isFile());
        // The stored issue records the finished state, a rating of 100.0 and the issue URL as its
        // title, and it can be opened by its base path.
        LocalIssue stored = IssueManager.getInstance().find(basePath);
        assertEquals(DownloadState.DOWNLOADED, stored.getStatus());
        assertEquals(100.0, stored.getRating(), 0.0);
        assertEquals(issueUrl, stored.getTitle());
        assertTrue(IssueManager.getInstance().contains(basePath));
        assertNotNull(IssueManager.getInstance().open(basePath));
    }

    @Test
    public void anUpdateOfADownloadedIssueFetchesAgainTheFilesThatItsEventsFeedLinks() throws Exception {
        serveIssue("issue3", true);
        String basePath = download("finished");
        // Entries without a link, with a link without rel, with a link outside OPS and with the
        // page's link: only the page is deleted and fetched again.
        String base = issueUrl.replace("cciobjects.json", "");
        write(new File(served.getRoot(), "issue3/OPS/events"), "<feed xmlns=\"http://www.w3.org/2005/Atom\">"
                + "<entry><title>cover</title></entry>"
                + "<entry><link href=\"" + base + "img1.jpg\"/></entry>"
                + "<entry><link rel=\"alternate\" href=\"" + base.replace("/OPS/", "/") + "cover.jpg\"/></entry>"
                + "<entry><link rel=\"edit\" href=\"" + base + "img1.jpg\"/><link rel=\"alternate\" href=\"" + base + "p1.html\"/></entry>"
                + "</feed>");
        write(new File(served.getRoot(), "issue3/OPS/p1.html"), "<html>page 1, updated</html>");
        // Cleared so that the second wait does not end at once on the first download's "finished".
        events.clear();

        // The same URL maps to the same base path, so the update rewrites the existing cache
        // folder.
        assertEquals(basePath, download("finished"));

        File ops = CacheManager.getInstance().getEntryFile(basePath + "/OPS");
        // The first download stored the old text, so only a new fetch of p1.html can bring the
        // updated text into the cache.
        assertEquals("<html>page 1, updated</html>", new String(Files.readAllBytes(new File(ops, "p1.html").toPath()), StandardCharsets.UTF_8));
        assertEquals(DownloadState.DOWNLOADED, IssueManager.getInstance().find(basePath).getStatus());
    }

    @Test
    public void aFileMissingOnTheServerGivesTheDownloadErrorAndTheFailedState() throws Exception {
        // Without img1.jpg the server answers 404 for the image that the page names.
        serveIssue("issue2", false);

        String basePath = download("failed");

        assertTrue(events.toString(), events.contains("failed"));
        assertFalse(events.contains("finished"));
        // The reason comes from the DownloadError passed to the failed listener or to
        // onDownloadError, whichever set failure last.
        assertEquals("A file of the issue is missing on the server.", failure.getReason());
        assertEquals(DownloadState.FAILED, IssueManager.getInstance().find(basePath).getStatus());
        // A failed issue keeps a FAILED record that find still returns, while contains reports it
        // as absent.
        assertFalse(IssueManager.getInstance().contains(basePath));
    }
}
