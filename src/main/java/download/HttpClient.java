/*
 * Builds a GET request from the URL, with the params as headers and an optional If-None-Match,
 * runs it synchronously on one shared OkHttpClient, and streams the body into target + ".part"
 * before renaming that file to target. Results come back as Response subclasses rather than
 * exceptions, so the caller tests the type. Because execute blocks, fetch and fetchWithETag must
 * run off Android's main thread.
 */
package download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Fetches one URL into a file with OkHttp. The params are sent as request headers. The answer is
 * a Success (with the Last-Modified and ETag headers), a NotModified (304) or a Failure (the HTTP
 * status, or -1 when no answer came). A failed fetch leaves no file behind.
 */
public class HttpClient {
    /**
     * One client serves all instances, so they share its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static class Response {
    }

    public static class Success extends Response {
        public final String lastUpdated;
        public final String eTag;

        Success(String lastUpdated, String eTag) {
            this.lastUpdated = lastUpdated;
            this.eTag = eTag;
        }
    }

    public static class NotModified extends Response {
    }

    public static class Failure extends Response {
        public final int code;
        public final String message;
        public final String details;

        Failure(int code, String message, String details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }
    }

    public HttpClient() {
    }

    public Response fetch(String url, Map<String, String> params, File target) {
        // Without an eTag no conditional header is sent.
        return fetchWithETag(url, null, params, target);
    }

    /** Sends If-None-Match when an eTag is given. */
    public Response fetchWithETag(String url, String eTag, Map<String, String> params, File target) {
        Request.Builder request = new Request.Builder().url(url);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // header replaces any earlier value of the same name, so a params entry named
                // If-None-Match is replaced when an eTag is given.
                request.header(param.getKey(), param.getValue());
            }
        }
        if (eTag != null) {
            request.header("If-None-Match", eTag);
        }
        // Writing to a sibling .part file means the target is replaced only after the whole body
        // has arrived.
        File part = new File(target.getPath() + ".part");
        try (okhttp3.Response response = client.newCall(request.build()).execute()) {
            // 304 is checked before isSuccessful because OkHttp counts only codes 200 to 299 as
            // success.
            if (response.code() == 304) {
                return new NotModified();
            }
            if (!response.isSuccessful()) {
                return new Failure(response.code(), response.message(), url + ": HTTP " + response.code());
            }
            target.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            // Removes any older copy so that the rename can take its place; a failed rename is
            // reported through the IOException below.
            target.delete();
            if (!part.renameTo(target)) {
                throw new IOException("could not move " + part + " to " + target);
            }
            // Either header is null when the server did not send it.
            return new Success(response.header("Last-Modified"), response.header("ETag"));
        } catch (IOException | IllegalArgumentException e) {
            part.delete();
            return new Failure(-1, e.getMessage(), url + ": " + e);
        }
    }
}
