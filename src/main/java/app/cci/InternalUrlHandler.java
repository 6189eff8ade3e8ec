/*
 * Stateless string and Uri helpers that classify and rewrite the URLs the app is handed. Callback
 * checks upper-case the URL with an English locale and compare it with fixed CCI-CALLBACK prefixes
 * or exact strings, so matching ignores case. Epub URLs with the custom cci-epub or scci-epub
 * schemes become http or https through normalizeScheme, and content.epub locations map to the
 * sibling OPS/cciobjects.json. Page, page-id and article lookups all share the hand-written
 * splitter getQueryParameter2, and getUrlHash gives a hex SHA-1 of a URL.
 */
package app.cci;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class InternalUrlHandler {
    /**
     * Constants stay upper case because every check upper-cases the incoming URL first; a
     * lower-case constant could never match.
     */
    private static final String LOADINGFINISHED_CALLBACK_CCI = "CCI-CALLBACK://LOADINGFINISHED.CCI";
    private static final String LOG_TAG = "InternalURLHandler";
    private static final String ARTICLETOUCHED_CALLBACK_CCI = "CCI-CALLBACK://ARTICLETOUCHED.CCI";
    private static final String GOTOPAGE_CALLBACK_CCI = "CCI-CALLBACK://GOTOPAGE.CCI";
    private static final String FONTSIZE_CALLBACK = "CCI-CALLBACK://FONTSIZE-SMALLER";
    private static final String FONTSIZE_BIGGER_CALLBACK = "CCI-CALLBACK://FONTSIZE-BIGGER";
    private static final String SHARE_CONTENT_CALLBACK = "CCI-CALLBACK://SHARECONTENT.CCI";
    private static final String SHOWTOPBAR_CALLBACK = "CCI-CALLBACK://SHOWTOPBAR.CCI";

    public static Uri getBaseUri(String from) {
        Uri uri = Uri.parse(from);
        int startIndex = from.lastIndexOf(uri.getLastPathSegment());
        return Uri.parse(from.substring(0, startIndex));
    }

    public static String getArticleId(String from) {
        return getQueryParameter2(from, "articleId");
    }

    public static String getCciObjectsJsonUrl(String str) {
        String url;
        Uri url2 = Uri.parse(str);
        if (isCciObjectsJsonUri(url2)) {
            return str;
        }
        if (isEpubContentUri(url2)) {
            url2.getLastPathSegment();
            int filePos = str.indexOf("/content.epub");
            url = str.substring(0, filePos);
            Uri uri = Uri.parse(url);
            Uri.Builder b = uri.buildUpon();
            b.appendEncodedPath("OPS/cciobjects.json");
            return b.build().toString();
        }
        Log.d(LOG_TAG, "unable to create cci object json url from invalid url:" + str);
        return null;
    }

    /**
     * True only when a page parameter exists and its decoded value is not exactly "0"; page=00 or
     * a non-numeric value still counts as having a page.
     */
    public static boolean hasPage(String from) {
        String pageIndecString = getQueryParameter2(from, "page");
        return !(pageIndecString == null || pageIndecString.equals("0"));
    }

    private static boolean isEpubContentUri(Uri url) {
        return "content.epub".equalsIgnoreCase(url.getLastPathSegment());
    }

    /**
     * Prefix match, so callback URLs may carry further path or query text after the fixed part.
     */
    public static boolean isArticleTouchedCallback(String url) {
        return url.toUpperCase(Locale.ENGLISH).startsWith(ARTICLETOUCHED_CALLBACK_CCI);
    }

    public static boolean isGotoPageCallback(String url) {
        return url.toUpperCase(Locale.ENGLISH).startsWith(GOTOPAGE_CALLBACK_CCI);
    }

    /**
     * Either custom scheme, in any case, or a non-empty epub query parameter marks the URL as
     * epub.
     */
    public static boolean isEpubUrl(String url) {
        if (url.toUpperCase(Locale.ENGLISH).startsWith("CCI-EPUB://")
                || url.toUpperCase(Locale.ENGLISH).startsWith("SCCI-EPUB://")) {
            return true;
        }

        Uri u = Uri.parse(url);
        return !TextUtils.isEmpty(u.getQueryParameter("epub"));
    }

    public static String normalizeScheme(String u) {
        String result = u;
        if (isEpubUrl(u)) {
            boolean secure = isSecureEpubScheme(u);
            Log.d(LOG_TAG, "secure url:" + secure);
            int schemePos = u.indexOf(':');

            String newScheme = secure ? "https" : "http";
            result = newScheme + u.substring(schemePos);
        }

        return result;
    }

    /**
     * Exact match, unlike the prefix checks, so any trailing text makes it false; the font-size
     * checks behave the same way.
     */
    public static boolean isLoadingFinishedCallback(String url) {
        return url.toUpperCase(Locale.ENGLISH).equals(LOADINGFINISHED_CALLBACK_CCI);
    }

    public static boolean isShareContentCallback(String url) {
        return url.toUpperCase(Locale.ENGLISH).startsWith(SHARE_CONTENT_CALLBACK);
    }

    public static boolean isShowTopBarCallback(String url) {
        return url.toUpperCase(Locale.ENGLISH).startsWith(SHOWTOPBAR_CALLBACK);
    }

    public static boolean isFontSizeSmallerCallback(String url) {
        return url.toUpperCase(Locale.ENGLISH).equals(FONTSIZE_CALLBACK);
    }

    /**
     * A URL counts as external unless it is a file URL, has the path about, has the host
     * cci-callback, or uses the CCI-CALLBACK scheme; only the last scheme test ignores case.
     */
    public static boolean isExternalLink(Uri url) {
        return !(url.getScheme().equals("file")
                || url.getPath().equals("about")
                || url.getHost().equals("cci-callback")
                || url.getScheme().equalsIgnoreCase("CCI-CALLBACK"));
    }

    /**
     * The query is not part of the path, so a trailing query still matches.
     */
    private static boolean isCciObjectsJsonUri(Uri uri) {
        return (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https"))
                && uri.getPath().endsWith("/OPS/cciobjects.json");
    }

    public static boolean isFontSizeBiggerCallback(String url) {
        return url.toUpperCase(Locale.ENGLISH).equals(FONTSIZE_BIGGER_CALLBACK);
    }

    /**
     * Only scci-epub, in any case, counts as secure; cci-epub and query-marked epub URLs map to
     * plain http.
     */
    private static boolean isSecureEpubScheme(String url) {
        return Uri.parse(url).getScheme().equalsIgnoreCase("SCCI-EPUB");
    }

    /**
     * Null gives null; otherwise a 40-character lower-case hex SHA-1 of the UTF-8 bytes, or null
     * when hashing fails.
     */
    public static String getUrlHash(String from) {
        return from == null ? null : sha1Hex(from);
    }

    public static String getPageId(String from) {
        return getQueryParameter2(from, "pageId");
    }

    /**
     * Turns the one-based page parameter into a zero-based index, e.g. page=3 gives 2; a missing
     * parameter hands null to parseInt, which throws NumberFormatException, so hasPage can be
     * checked first.
     */
    public static int getPageIndex(String from) {
        return Integer.parseInt(getQueryParameter2(from, "page")) - 1;
    }

    /**
     * Proceeds only when splitting on ? gives exactly two parts, so a URL without a query or with
     * a second ? returns null. Each &-separated pair must split on = into exactly two pieces, so a
     * bare key, key= or a value containing = is skipped. The first exact-case key match wins; a
     * fragment after # stays inside the last value.
     */
    public static String getQueryParameter2(String u, String param) {
        String separator = "\\?";
        String[] data = u.split(separator);
        if (data.length == 2) {
            separator = "&";
            String[] paramKeyValues = data[1].split(separator);
            for (String currKeyValuePair : paramKeyValues) {
                separator = "=";
                String[] value = currKeyValuePair.split(separator);
                if (value.length == 2) {
                    String currKey = value[0];
                    String decodedVal = value[1];

                    if (currKey.equals(param)) {
                        String decoded = null;

                        try {
                            // Decoding turns + into a space and percent escapes into characters; a
                            // malformed escape throws IllegalArgumentException, which is not
                            // caught here.
                            decoded = URLDecoder.decode(decodedVal, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            Log.e("InternalURLHandler", "UTF-8 not supported. Should never happen.", e);
                        }
                        return decoded;
                    }
                }
            }
        }
        return null;
    }

    private static String sha1Hex(String from) {
        MessageDigest sha1;
        try {
            sha1 = MessageDigest.getInstance("SHA-1");

            byte[] utf = from.getBytes("UTF-8");
            sha1.update(utf, 0, utf.length);
            byte[] hash = sha1.digest();
            StringBuilder sb = new StringBuilder();
            // %02x formats a negative byte as unsigned, so 0xAB gives ab, two digits per byte.
            for (byte b : hash) {
                String hex = String.format("%02x", b);
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(LOG_TAG, "failed to initialize MessageDigest with SHA1", e);
        } catch (UnsupportedEncodingException e) {
            Log.e(LOG_TAG, "failed to get byte array", e);
        }
        return null;
    }
}
