/*
 * Holds the metadata of one article parsed from a JSON object: its id, its resource files with
 * their sizes, its text and contextual references, its display attributes and its box on a page.
 * The JSON constructor fills all of this at once, while section, page and page number are attached
 * later through setters. getObjectRect needs the page to be set first. The id-only constructor
 * makes a placeholder whose other fields keep their defaults.
 */
package app.issue;

import android.graphics.RectF;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleInfo {

    private int pageNumber;
    private Section section;
    private Page2 page;
    private String articleId;
    private String textReference;
    private String articleHeader;
    private String headline;
    private String teaserText;
    private String subHead;
    private String byline ="";
    private String contextualReference;
    private String name;
    private String onlineUrl = "";
    private String pageName;
    /**
     * Maps each resource name to its size as read from the JSON; totalSize and maxSize are derived
     * from the same entries.
     */
    private Map<String, Long> resourceSizes = new HashMap<>();
    private long totalSize = 0;
    private long maxSize = 0;
    private boolean tableInArticle = false;
    private long objectX=0;
    private long objectY=0;
    private long objectWidth=0;
    private long objectHeight=0;
    /**
     * Set only by the id-only constructor.
     */
    private boolean placeholder = false;

    public ArticleInfo(JSONObject article) throws JSONException {

        articleId = article.getString("id");
        if (article.has("articleHeader")) {
            articleHeader = article.getString("articleHeader");
        }

        // The resources object is required. Each value is a size given as a string and parsed with
        // Long.parseLong, e.g. a.html with 120 and b.jpg with 3000 give totalSize 3120 and maxSize
        // 3000.
        JSONObject resources = article.getJSONObject("resources");
        Iterator<String> resIter = resources.keys();
        while (resIter.hasNext()) {
            String resourceName = resIter.next();

            long resSize = Long.parseLong(resources.getString(resourceName));
            if (!resourceSizes.containsKey(resourceName)) {
                resourceSizes.put(resourceName, resSize);
                totalSize += resSize;
                this.maxSize = Math.max(this.maxSize, resSize);
            }
        }

        // Every content entry must have a kind, or getString throws JSONException; when several
        // entries are Text or Contextual, the last one wins.
        JSONArray content = article.getJSONArray("content");
        for (int i = 0; i < content.length(); i++) {
            JSONObject contentObj = content.getJSONObject(i);

            if (contentObj.getString("kind").equals("Text"))
                textReference = contentObj.getString("reference");

            if (contentObj.has("type") &&
                    contentObj.getString("type") != null &&
                    !contentObj.getString("type").isEmpty() &&
                    contentObj.getString("type").equals("Contextual"))
                    contextualReference = contentObj.getString("reference");

        }

        // The attributes object is required, while each attribute in it is optional and keeps its
        // default when absent.
        JSONObject attributes = article.getJSONObject("attributes");
        if (attributes.has("Headline"))
            headline = attributes.getString("Headline");
        if (attributes.has("TeaserText"))
            teaserText = attributes.getString("TeaserText");
        if (attributes.has("SubHead"))
            subHead = attributes.getString("SubHead");
        String jumpToArticleId = "";
        if (attributes.has("JumpToArticleId"))
            jumpToArticleId = attributes.getString("JumpToArticleId");
        if (attributes.has("OnlineURL"))
            onlineUrl = attributes.getString("OnlineURL");
        if (attributes.has("Byline"))
            byline = attributes.getString("Byline");
        if (attributes.has("Name"))
            name = attributes.getString("Name");
        // Only the exact string 1 counts as true.
        if (attributes.has("TableInArticle"))
            tableInArticle = attributes.getString("TableInArticle").equals("1");

        if (attributes.has("ObjectXPos"))
            objectX =  attributes.getLong("ObjectXPos");
        if (attributes.has("ObjectYPos"))
            objectY = attributes.getLong("ObjectYPos");
        if (attributes.has("ObjectWidth"))
            objectWidth = attributes.getLong("ObjectWidth");
        if (attributes.has("ObjectHeight"))
            objectHeight =  attributes.getLong("ObjectHeight");

        String pageNameCont = attributes.has("PageNameCont") ? attributes.getString("PageNameCont"): "";
        String pageName = attributes.has("Name") ? attributes.getString("Name"): "";

        // Joins the two names with a slash, e.g. Sport and Page 3 give Sport/Page 3; missing
        // values become empty, so with both absent the result is just a slash.
        this.pageName = String.format("%s/%s", pageNameCont, pageName);
    }

    /**
     * Creates a placeholder article that only carries the given id.
     * @param articleId id of the article
     */
    public ArticleInfo(String articleId) {

        // resourceSizes stays empty here, so totalSize and maxSize remain 0.
        this.placeholder = true;
        this.articleId = articleId;
    }



    public String getArticleHeader() {
        return articleHeader;
    }

    public String getByline() {
        return byline;
    }

    public String getSubHead() { return subHead; }

    public Map<String, Long> getResourceSizes() {
        return resourceSizes;
    }

    /**
     * Returns the map's key set, which is a view backed by resourceSizes.
     */
    public Set<String> getResourceNames() { return resourceSizes.keySet(); }

    public Section getSection() {
        return section;
    }

    public String getHeadline() {
        return headline;
    }

    public String getTextReference() {
        return textReference;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getContextualReference() {
        return contextualReference;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getName() {
        return name;
    }

    /**
     * Divides by the page size, so setPage must have run first; e.g. objectX 100 and objectWidth
     * 200 on a page 1000 wide give left 0.1 and right 0.3.
     */
    public RectF getObjectRect() {
        return new RectF(
                (float) objectX / page.getWidth(),
                (float) objectY / page.getHeight(),
                (float) (objectX + objectWidth) / page.getWidth(),
                (float) (objectY + objectHeight) / page.getHeight()
        );
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public Page2 getPage() {
        return page;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPage(Page2 page) {
        this.page = page;
    }

    public long getTotalSize() { return totalSize; }

    public long getMaxSize() { return maxSize; }

    public void setNote(String note) {

    }

    public String getPageName() { return  this.pageName; }

    public String getTeaserText() { return this.teaserText; }

    public boolean isTableInArticle() {
        return tableInArticle;
    }


    public boolean isPlaceholder() {
        return placeholder;
    }

    /** The article's access type; the issue data gives none, so no article is restricted. */
    public String getAccessType() {
        return null;
    }
}
