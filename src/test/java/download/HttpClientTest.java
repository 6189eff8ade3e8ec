/*
 * Runs HttpClient against a server on a free loopback port. A single handler answers by rules
 * applied in order: a path ending in missing.json gets 404, an If-None-Match header matching the
 * ETag gets 304, a missing or wrong X-AUTH-TOKEN gets 401, and anything else gets a small JSON
 * body with ETag and Last-Modified headers. The tests check that a fetch writes the body into a
 * file whose folders don't exist yet, and how Success, NotModified and Failure carry the response.
 */
package download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The download's HTTP fetches against a small local server. */
public class HttpClientTest {
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"a\":1}".getBytes(StandardCharsets.UTF_8);
            String auth = exchange.getRequestHeaders().getFirst("X-AUTH-TOKEN");
            if (exchange.getRequestURI().getPath().endsWith("/missing.json")) {
                // A length of -1 sends the status with no body.
                exchange.sendResponseHeaders(404, -1);
            } else if ("\"v1\"".equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                exchange.sendResponseHeaders(304, -1);
            } else if (!"t".equals(auth)) {
                exchange.sendResponseHeaders(401, -1);
            } else {
                exchange.getResponseHeaders().add("ETag", "\"v1\"");
                exchange.getResponseHeaders().add("Last-Modified", "Mon, 14 Dec 2026 10:00:00 GMT");
                // Content-Length must be set to the exact body size before the body is written.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // Every branch ends the exchange here, including those without a body.
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/issue/OPS/";
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void fetchesIntoTheFileWithHeadersAndReportsTheETag() throws Exception {
        // Folders a and b don't exist yet, so the fetch has to create them.
        File target = new File(temp.getRoot(), "a/b/cciobjects.json");
        HttpClient.Response response = new HttpClient().fetch(base + "cciobjects.json",
                Collections.singletonMap("X-AUTH-TOKEN", "t"), target);

        assertTrue(response instanceof HttpClient.Success);
        assertEquals("\"v1\"", ((HttpClient.Success) response).eTag);
        assertEquals("Mon, 14 Dec 2026 10:00:00 GMT", ((HttpClient.Success) response).lastUpdated);
        assertEquals("{\"a\":1}", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));

        // Resends the ETag from the first fetch with no headers, and the server's 304 must come
        // back as NotModified.
        assertTrue(new HttpClient().fetchWithETag(base + "cciobjects.json", "\"v1\"",
                Collections.<String, String>emptyMap(), target) instanceof HttpClient.NotModified);
    }

    @Test
    public void aMissingFileIsAFailureWithItsStatusAndLeavesNoFile() {
        File target = new File(temp.getRoot(), "missing.json");
        HttpClient.Response response = new HttpClient().fetch(base + "missing.json",
                Collections.<String, String>emptyMap(), target);

        assertTrue(response instanceof HttpClient.Failure);
        assertEquals(404, ((HttpClient.Failure) response).code);
        // A failed fetch leaves no file at the target.
        assertFalse(target.exists());
        // Loopback port 1 normally refuses connections, so a connection error must also come back
        // as a Failure. Null headers are accepted here.
        assertTrue(new HttpClient().fetch("http://127.0.0.1:1/x", null, target) instanceof HttpClient.Failure);
    }
}
