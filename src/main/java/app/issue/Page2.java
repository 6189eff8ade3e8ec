/*
 * Builds one issue page from its JSON entry, reading the required id and path, the optional
 * attributes and the resource sizes. The constructor does not set the articles or the page index;
 * they come through addArticle and setIndex. When the attributes gave no size, prepare supplies a
 * default, which keeps the width, the height and the aspect ratio nonzero.
 */
package app.issue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of an issue, read from a "kind": "Page" child of OPS/cciobjects.json:
 * <pre>
 * { "kind": "Page", "id": "p1", "portraitPage": "news/p1.xhtml", "landscapePage": "news/p1.xhtml",
 *   "attributes": { "PageNameCont": "1", "SectionName": "s1", "PageId": "news/p1.jpg", "Width": "768", "Height": "1024",
 *                   "IsDoublePage": "0", "IsStandalone": "0", "FixedLayout": "1", "Image": "news/p1.jpg",
 *                   "Pdf": "news/p1.pdf", "IsInterstitial": "0" },
 *   "resources": { "news/p1.xhtml": "1200", "news/p1.jpg": "34000" },
 *   "children": [ articles ] }
 * </pre>
 * The path (portraitPage) is relative to OPS/; the part before its first slash is the page's section
 * label. PageId names the page's first file, relative to OPS/ (digital issues show it as the page's preview);
 * Image is the page's picture (thumbnails, sharing), PageId when absent. Pages with the same
 * SectionName form one spread (span); a page without it is a spread of its own.
 */
public class Page2 {

    private final String id;
    private final String path;
    private final String pageName;
    private final String sectionName;
    private final String pageId;
    private final String imageName;
    private final String pdfName;
    private final boolean doublePage;
    private final boolean standalone;
    private final boolean fixedLayout;
    private long width;
    private long height;
    private int index;
    private final List<ArticleInfo> articles = new ArrayList<>();
    private final Map<String, Long> resourceSizes = new HashMap<>();
    private long totalSize = 0;
    private long maxSize = 0;

    /**
     * id and portraitPage are required, and a missing attributes object also makes getJSONObject
     * throw JSONException.
     */
    public Page2(JSONObject json) throws JSONException {
        id = json.getString("id");
        path = json.getString("portraitPage");
        JSONObject attributes = json.getJSONObject("attributes");
        // The printed name falls back to the page id.
        pageName = attributes.optString("PageNameCont", id);
        sectionName = attributes.has("SectionName") ? attributes.getString("SectionName") : null;
        pageId = attributes.has("PageId") ? attributes.getString("PageId") : null;
        // Without Image, the picture is the PageId file, and both may be null.
        imageName = attributes.has("Image") ? attributes.getString("Image") : pageId;
        pdfName = attributes.has("Pdf") ? attributes.getString("Pdf") : null;
        // A flag is set only by the string "1"; "0", "true" or an absent value all mean false.
        doublePage = "1".equals(attributes.optString("IsDoublePage"));
        standalone = "1".equals(attributes.optString("IsStandalone"));
        fixedLayout = "1".equals(attributes.optString("FixedLayout"));
        // optDouble accepts a number or a numeric string, and the cast drops the fraction, so
        // "767.6" becomes 767; a missing or unparsable value gives 0.
        width = (long) attributes.optDouble("Width", 0);
        height = (long) attributes.optDouble("Height", 0);
        if (json.has("resources")) {
            JSONObject resources = json.getJSONObject("resources");
            Iterator<String> keys = resources.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Sizes arrive as strings, and a non-numeric one throws NumberFormatException out
                // of the constructor.
                long size = Long.parseLong(resources.getString(key));
                if (!resourceSizes.containsKey(key)) {
                    resourceSizes.put(key, size);
                    // totalSize sums the sizes and maxSize keeps the largest: 1200 and 34000 give
                    // 35200 and 34000.
                    totalSize += size;
                    maxSize = Math.max(maxSize, size);
                }
            }
        }
    }

    /**
     * Fills in a missing size: a double page is twice as wide as it is high, a single page 3:4.
     */
    public void prepare() {
        // If either side is missing, both are replaced, so a page with only Width 600 becomes
        // 768x1024, or 2048x1024 when it is a double page.
        if (width == 0 || height == 0) {
            height = 1024;
            width = doublePage ? 2048 : 768;
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    /** The page's content file (xhtml, html or an image), relative to OPS/. */
    public String getFileName() {
        return path;
    }

    public String getPageId() {
        return pageId;
    }

    /** The printed page name, e.g. "1" or "A3". */
    public String getPageName() {
        return pageName;
    }

    public String getSectionName() {
        return sectionName;
    }

    /** The page's picture, relative to OPS/, or null. */
    public String getImageName() {
        return imageName;
    }

    /** The picture that stands for the page in thumbnails: its image, else its content file. */
    public String getMediaPath() {
        // Falls back to the content file when neither Image nor PageId was given.
        return imageName != null ? imageName : path;
    }

    public boolean isPdf() {
        // A Pdf attribute or a .pdf content path makes this a pdf page; getPdfName then returns
        // the attribute, or else the path.
        return pdfName != null || path.endsWith(".pdf");
    }

    public String getPdfName() {
        return pdfName != null ? pdfName : path;
    }

    /** An image page with no html and no pdf. */
    public boolean isSingleImage() {
        // Anything that is not a pdf and does not end in .html or .xhtml counts as an image, such
        // as news/p1.jpg.
        return !isPdf() && !path.endsWith(".html") && !path.endsWith(".xhtml");
    }

    public boolean isFixedLayout() {
        return fixedLayout;
    }

    /** A page as wide as two: shown alone in landscape. */
    public boolean isDoublePage() {
        return doublePage;
    }

    public boolean isSpread() {
        return doublePage;
    }

    public boolean isStandalone() {
        // A double page is always standalone, even when IsStandalone is "0".
        return standalone || doublePage;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public double getAspectRatio() {
        // A zero height gives 0 instead of dividing by zero; after prepare, a 768x1024 page gives
        // 0.75.
        return height == 0 ? 0 : (double) width / height;
    }

    public List<ArticleInfo> getArticles() {
        // Returns the live list, so callers' changes show here.
        return articles;
    }

    public void addArticle(ArticleInfo article) {
        articles.add(article);
    }

    public Map<String, Long> getResourceSizes() {
        // Returns the live map; getResourceNames is a view of its keys.
        return resourceSizes;
    }

    public Set<String> getResourceNames() {
        return resourceSizes.keySet();
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getMaxSize() {
        return maxSize;
    }
}
