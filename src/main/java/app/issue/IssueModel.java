/*
 * Builds an in-memory model of one downloaded issue from its metadata JSON: issue attributes,
 * resource sizes, ordered pages with interstitial pages kept apart, the articles on each page,
 * desk layouts, spreads and page groups. The constructor parses in a fixed order (attributes,
 * resources, children, then derived lists and totals, then the indexer, page groups and issue
 * key), so later steps read state set by earlier ones. After construction, the open and
 * setCurrentArticle methods track the reader's position and report it to IssueManager and
 * IssueSession. reloadArticleModel can attach a separately parsed Edition that is pruned to the
 * articles known here.
 */
package app.issue;

import android.text.TextUtils;
import android.util.Log;

import app.settings.ViewportConfig;
import app.state2.IssueSession;
import app.storage.CacheManager;
import app.storage.JsonFiles;

import com.valtalia.enews.protocol.internal.IssueManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssueModel {

    private boolean articleIndexEnabled = false;

    /**
     * Contains all the pages in the issue
     */
    private List<Page2> pages = new ArrayList();

    /**
     * List contains only Interstitial pages those are extracted from the main pages[] array.
     */
    private List<Page2> interstitialPages = new ArrayList();

    /**
     * List of articles for this issue
     */
    private List<ArticleInfo> articles = new ArrayList();

    /**
     * Default used when the attributes have no "pagetype" key.
     */
    private String pageType = "NG";
    private boolean alignTop = false;
    private Edition articleModel = null;
    private LocalIssue articleIndexer;
    private double aspectRatio;
    private ArticleInfo currentArticle;
    private String basePath;
    private String cachePath;
    private String issueKey;
    private String displayName;
    private String edition;
    private String zone;
    private String pubDate;
    private String issueName;
    private boolean digital;
    private Orientation orientation;
    private String publicationDate;
    private String storageKey;
    private boolean topBarAlwaysVisible;
    private ViewportConfig layoutInfo;
    private int modelPageHeight;
    private int modelPageWidth;
    private int designWidth;
    private String issueDate;
    private List<Section> layouts;
    private List<String> landscapePages;
    private List<String> portraitPages;
    private List<String> articleIds;
    private List<Section2> spreads;
    /**
     * First path segment to indices of non-interstitial pages; the LinkedHashMap keeps labels in
     * first-seen order and each label appears once.
     */
    private Map<String, List<Integer>> pageGroups;
    /**
     * Runs of consecutive pages sharing a label, built by buildPageGroups; unlike pageGroups, a
     * label can appear in more than one entry.
     */
    private List<Map.Entry<String, List<String>>> pageGroupEntries;
    private List<String> pageIds;
    private List<String> pageNames;
    /**
     * Summed from the metadata resources, then adjusted per page and per article so that a
     * resource already recorded is subtracted before the page or article total is added.
     */
    private long totalSize;
    private long maxResourceSize;
    private List<String> resourceNames;
    private Map<String, Long> resourceSizes;

    /**
     * Stays -1 unless a non-empty InterstitialsFrequency is given and at least one interstitial
     * page exists.
     */
    private int interstitialsFrequency;
    private int currentIndex;
    /**
     * Index into interstitialPages, set by selectPageByName and used by cycleInterstitials.
     */
    private int selectedIndex;

    /**
     * Reads the metadata from OPS/cciobjects.json under basePath through the CacheManager entry
     * file.
     */
    public IssueModel(String basePath) throws JSONException {
        this(basePath, CacheManager.getInstance().getEntryFile(basePath + "/OPS/cciobjects.json"));
    }

    /**
     * Maps each page id to its path up to the first slash; for example "sports/p3.xml" becomes
     * "sports", and a path with no slash stays whole.
     */
    private HashMap<String, String> buildPageGroupKeys() {
        HashMap<String, String> groupKeys = new HashMap();
        for (Page2 page: pages) {
            String key = page.getPath().replaceAll("/(.*)", "");
            groupKeys.put(page.getId(), key);
        }
        return groupKeys;
    }

    /**
     * Any required key that is missing (attributes, resources, children and each attribute read
     * with getString) throws JSONException out of the constructor.
     */
    public IssueModel(String basePath, File metaData) throws JSONException {
        articleModel = null;
        layouts = new ArrayList();
        landscapePages = new ArrayList();
        portraitPages = new ArrayList();
        articleIds = new ArrayList();
        pageIds = new ArrayList();
        pageNames = new ArrayList();
        resourceSizes = new HashMap();
        resourceNames = new ArrayList();
        totalSize = 0;
        maxResourceSize = 0;
        topBarAlwaysVisible = false;
        spreads = new ArrayList();
        interstitialsFrequency = -1;
        selectedIndex = 0;
        pageGroups = new LinkedHashMap();
        pageGroupEntries = new ArrayList();
        currentIndex = 0;
        this.basePath = basePath;
        this.cachePath = CacheManager.getInstance().resolvePath(basePath + "/");

        JSONObject json = JsonFiles.readJsonFile(metaData);

        JSONObject attributes = json.getJSONObject("attributes");
        displayName = attributes.has("DigitalPublicationName") ? attributes.getString("DigitalPublicationName") : attributes.getString("ProductNameCont");
        attributes.getString("ProductNameCont");
        zone = attributes.getString("ZoneCont");
        edition = attributes.getString("EditionCont");
        try {
            if(attributes.has("AlignTop") && !attributes.getString("AlignTop").isEmpty()){
                // Boolean.valueOf gives true only for "true" in any case; any other text gives
                // false.
                alignTop = Boolean.valueOf(attributes.getString("AlignTop"));
            }
        } catch (JSONException je) {
            Log.i("Issue","no value found for align top, using default value.", je);
        }
        if(attributes.has("pagetype")){
            pageType = attributes.getString("pagetype");
        }
        publicationDate = attributes.getString("PubDateDate");
        issueName = attributes.has("DigitalIssueName") ?  attributes.getString("DigitalIssueName") : attributes.getString("PubDateCont");
        pubDate = attributes.getString("PubDateCont");
        issueDate = attributes.getString("PubDateDate");
        digital = attributes.getString("IsDigital").equals("1");
        orientation = Orientation.fromString(attributes.getString("Orientation"));
        // Absent key means the top bar is not forced visible.
        topBarAlwaysVisible = attributes.has("IsTopBarAlwaysVisible") ? attributes.getBoolean("IsTopBarAlwaysVisible") : false;

        if(attributes.has("EnableArticleIndex")) {
            articleIndexEnabled = attributes.getString("EnableArticleIndex").equals("1");
        }

        layoutInfo = new ViewportConfig(attributes);

        // Each value is truncated at its dot before parsing, for example "1024.75" becomes 1024;
        // width 768 and height 1024 give an aspect ratio of 0.75. If any key is missing or empty,
        // all four values are zero, which hasModelSize reports as false.
        if(attributes.has("ModelPageHeight") && attributes.has("ModelPageWidth") && attributes.has("DesignWidth")){
            String mPageHeight = attributes.getString("ModelPageHeight");
            String mPageWidth = attributes.getString("ModelPageWidth");
            String designW = attributes.getString("DesignWidth");
            if (!TextUtils.isEmpty(mPageHeight) && !TextUtils.isEmpty(mPageWidth) && !TextUtils.isEmpty(designW)) {
                if(mPageHeight.contains(".")) {
                    mPageHeight = mPageHeight.substring(0, mPageHeight.indexOf("."));
                }
                if(mPageWidth.contains(".")){
                    mPageWidth = mPageWidth.substring(0, mPageWidth.indexOf("."));
                }
                if(designW.contains(".")){
                    designW = designW.substring(0, designW.indexOf("."));
                }
                modelPageHeight = Integer.parseInt(mPageHeight);
                modelPageWidth = Integer.parseInt(mPageWidth);
                designWidth = Integer.parseInt(designW);
                aspectRatio = (double) modelPageWidth / modelPageHeight;
            } else {
                modelPageWidth = 0;
                modelPageHeight = 0;
                designWidth = 0;
                aspectRatio = 0;
            }
        } else {
            modelPageWidth = 0;
            modelPageHeight = 0;
            designWidth = 0;
            aspectRatio = 0;
        }

        // Each value is a size string parsed with Long.parseLong, so a non-numeric value throws
        // NumberFormatException; every key goes into resourceNames, and sizes feed the total and
        // maximum once per key.
        JSONObject resources = json.getJSONObject("resources");
        Iterator<String> keyIterator = resources.keys();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            long size = Long.parseLong(resources.getString(key));
            if(!resourceSizes.containsKey(key)) {
                resourceSizes.put(key, size);
                totalSize += size;
                maxResourceSize = Math.max(maxResourceSize, size);
            }
            resourceNames.add(key);
        }

        JSONArray children = json.getJSONArray("children");
        // Lives across pages: a new Section starts only when an article's LayoutDeskCont differs
        // from the previous article's, so desks A, A, B, A give three sections.
        Section section = null;
        for (int i = 0; i < children.length(); i++) {
            JSONObject child = children.getJSONObject(i);
            if(child.getString("kind").equals("Page")){

                Page2 page = new Page2(child);
                JSONObject pAtt = child.getJSONObject("attributes");

                // Index is the position in pages, interstitials included, so it matches positions
                // in pageIds and pageNames.
                page.setIndex(pages.size());

                // Both keys are required on every page; duplicates are dropped and first-seen
                // order kept.
                addUnique(child.getString("portraitPage"), portraitPages);
                addUnique(child.getString("landscapePage"), landscapePages);

                pages.add(page);
                // Interstitial pages are left out of pageGroups, articles and the placeholder
                // article.
                if (pAtt.has("IsInterstitial") && pAtt.getString("IsInterstitial").equals("1")) {
                    interstitialPages.add(page);
                } else {
                    String label = page.getPath().replaceAll("/(.*)", "");
                    if(pageGroups.containsKey(label)){
                        pageGroups.get(label).add(page.getIndex());
                    } else {
                        List<Integer> ids = new ArrayList();
                        ids.add(page.getIndex());
                        pageGroups.put(label, ids);
                    }

                    // Looking for articles inside children node
                    JSONArray pageChildren = child.getJSONArray("children");
                    for (int j = 0; j < pageChildren.length(); j++) {
                        JSONObject articleObj = pageChildren.getJSONObject(j);
                        // Each article is parsed in its own try, so one bad article is logged and
                        // skipped without dropping the rest of the page.
                        try {
                            if (articleObj.getString("kind").equals("Article") && isArticleValid(articleObj)) {
                                JSONObject articleAtt = articleObj.getJSONObject("attributes");
                                String layout = articleAtt.getString("LayoutDeskCont");
                                if (section == null || !layout.equals(section.getCode())) {
                                    section = new Section();
                                    section.setIndex(layouts.size());
                                    section.setCode(layout);
                                    section.setLabel(articleAtt.getString("LayoutDeskColor"));
                                    layouts.add(section);
                                }
                                ArticleInfo article = new ArticleInfo(articleObj);
                                article.setNote(basePath);
                                // Receives the article's 0-based position in the articles list.
                                article.setPageNumber(articles.size());
                                article.setPage(page);
                                article.setSection(section);
                                articles.add(article);

                                page.addArticle(article);
                                section.addArticle(article);
                            }
                        } catch (JSONException e) {
                            Log.w("Issue","Could not parse article json : ", e);
                        }
                    }
                    // A non-interstitial page with no article gets a placeholder built from the
                    // page id, attached only to the page, not to articles or a section; after five
                    // articles its number is 4, and with none it is 0.
                    if(page.getArticles().isEmpty()) {
                        ArticleInfo article = new ArticleInfo(page.getId());
                        article.setNote(basePath);
                        article.setPageNumber(Math.max(0, articles.size() - 1));
                        article.setPage(page);
                        page.addArticle(article);
                    }
                }
            }
        }

        // Set current article: the first article of the first page that has one (interstitials
        // have none).
        for (Page2 page: pages) {
            // If no page has an article, currentArticle stays null.
            if (!page.getArticles().isEmpty()) {
                currentArticle = page.getArticles().get(0);
                break;
            }
        }

        // Interstitials
        if (attributes.has("InterstitialsFrequency") && interstitialPages.size() > 0) {
            // An empty string keeps -1; other non-numeric text throws NumberFormatException.
            String ifreq = attributes.getString("InterstitialsFrequency");
            if (!ifreq.equals("")) {
                interstitialsFrequency = Integer.parseInt(ifreq);
            }
        }

        // Only the first page that has a page id is prepared.
        for (Page2 page: pages) {
            if (page.getPageId() != null) {
                page.getPageId();
                page.prepare();
                break;
            }
        }

        // One entry per page, interstitials included, so indices line up with pages.
        for (Page2 page: pages) {
            pageIds.add(page.getPageId());
            pageNames.add(page.getPageName());
        }

        // Shared resources are recorded once in resourceSizes; a key already present has its size
        // subtracted before this page's total is added.
        for (Page2 page: pages) {
            for(Map.Entry<String, Long> entry: page.getResourceSizes().entrySet()) {
                if(!resourceSizes.keySet().contains(entry.getKey())) {
                    resourceSizes.put(entry.getKey(), entry.getValue());
                } else {
                    totalSize -= entry.getValue();
                }
            }
            totalSize += page.getTotalSize();
            maxResourceSize = Math.max(maxResourceSize, page.getMaxSize());
        }

        // One id per entry in articles; placeholder articles are not included.
        for (ArticleInfo article: articles) {
            articleIds.add(article.getTextReference());
        }

        for (ArticleInfo article: articles) {
            for(Map.Entry<String, Long> entry: article.getResourceSizes().entrySet()) {
                if(!resourceSizes.keySet().contains(entry.getKey())) {
                    resourceSizes.put(entry.getKey(), entry.getValue());
                } else {
                    totalSize -= entry.getValue();
                }
            }
            totalSize += article.getTotalSize();
            maxResourceSize = Math.max(maxResourceSize, article.getMaxSize());
        }

        // Non-interstitial pages with the same section name share one Section2, placed in spreads
        // at its first occurrence; pages without a name get one each, so names X, none, X give
        // spreads [X: p0, p2] and [p1].
        Map<String, Section2> sectionMap = new HashMap();
        for (Page2 page: pages) {
            if (!isInterstitial(page)) {
                if (page.getSectionName() != null) {
                    if(!sectionMap.containsKey(page.getSectionName())) {
                        Section2 spread = new Section2();
                        sectionMap.put(page.getSectionName(), spread);
                        spreads.add(spread);
                    }
                    sectionMap.get(page.getSectionName()).addPage(page);
                } else {
                    Section2 spread = new Section2();
                    spread.addPage(page);
                    spreads.add(spread);
                }
            }
        };

        // Runs after the size loops so the indexer receives final totals; getArticleCount counts
        // resource keys.
        articleIndexer = new LocalIssue(getCachePath());
        articleIndexer.setTotalSize(getTotalSize());
        articleIndexer.setResourceCount(getArticleCount());
        articleIndexer.setBasePath(getBasePath());

        buildPageGroups();

        buildIssueKey(attributes);
    }

    /**
     * Keeps first-seen order; the contains check is a linear scan.
     */
    private void addUnique(String value, List<String> list) {
        if (!list.contains(value)) {
            list.add(value);
        }
    }

    /**
     * Requires articleModel to be set; removes each article whose id is not in articles, both
     * through articleModel.removeArticle and through the iterator of the list getArticles
     * returned.
     */
    private void pruneMissingArticles() {
        List<Article> modelArticles = articleModel.getArticles();
        Iterator<Article> itr = modelArticles.iterator();
        while(itr.hasNext()) {
            Article article = itr.next();
            String id = article.getArticleId();
            if (!hasArticleWithId(id)) {
                articleModel.removeArticle(id);
                itr.remove();
            }
        }
    }

    /**
     * With product "P", date "D", zone "Z" and edition "E" the key is "P/D/Z/E"; if zone or
     * edition is missing or empty it is "P/D". The locals shadow the fields of the same names.
     */
    private void buildIssueKey(JSONObject attributes) throws JSONException {
        String zone = attributes.has("ZoneCont") ? attributes.getString("ZoneCont") : "";
        String edition = attributes.has("EditionCont") ? attributes.getString("EditionCont") : "";
        if(zone.isEmpty() || edition.isEmpty()) {
            issueKey = String.format("%s/%s", attributes.getString("ProductNameCont"), attributes.getString("PubDateCont"));
        } else {
            issueKey = String.format("%s/%s/%s/%s", attributes.getString("ProductNameCont"), attributes.getString("PubDateCont"), zone, edition);
        }
    }

    /**
     * Returns true for an empty set and stops at the first missing file.
     */
    private boolean allFilesExist(Set<String> names) {
        for(String s : names) {
            File f = resolveResource(s);
            if(!f.exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Groups runs of consecutive non-interstitial pages by label; labels a, a, b, a give [a: p0,
     * p1], [b: p2], [a: p3]. Skipped interstitials do not break a run.
     */
    private void buildPageGroups() {
        for (Page2 page: pages) {
            if (!isInterstitial(page)) {
                String label = page.getPath().replaceAll("/(.*)", "");
                if (pageGroupEntries.isEmpty() || !pageGroupEntries.get(pageGroupEntries.size()-1).getKey().equals(label)) {
                    List<String> ids = new ArrayList();
                    ids.add(page.getId());
                    pageGroupEntries.add(new AbstractMap.SimpleEntry<String, List<String>>(label, ids));
                } else {
                    pageGroupEntries.get(pageGroupEntries.size()-1).getValue().add(page.getId());
                }
            }
        }
    }

    private File resolveFile(String base, String relative) {
        return CacheManager.getInstance().getEntryFile(base + "/OPS/" + relative);
    }

    public int getInterstitialsFrequency() {
        return interstitialsFrequency;
    }

    /**
     * An index at or past the end is ignored; a negative index makes pages.get throw.
     */
    public void openPageAt(int idx) {
        if (idx < pages.size()) {
            openPage(pages.get(idx));
        }
    }

    public String getIssueName() {
        return issueName;
    }

    /**
     * Needs a page with at least one article; the constructor gives each non-interstitial page at
     * least one, but interstitial pages have none.
     */
    public void openPage(Page2 page) {
        ((IssueManager) IssueManager.getInstance()).updateStatus(this, page);
        setCurrentArticle(page.getArticles().get(0));
    }

    public List<String> getLandscapePages() {
        return landscapePages;
    }

    public void setCurrentIndex(int i) {
        currentIndex = i;
    }

    /**
     * Maps a visible position to a spread index; digital issues map one to one. Spread pages count
     * one each, single pages count one per pair except the first spread, which counts alone. With
     * spreads single, single, single, spread, position 2 returns 3. A position past the end stops
     * at spreads.size().
     */
    public int getVisiblePageNumber(int position) {
        if(isDigital()) {
            return position;
        }
        int count = 0;
        int result = 0;
        int offset = 0;
        while (count != position && result < spreads.size()) {
            if (!spreads.get(result).getPage(0).isSpread()) {
                offset++;
                // single pages are counted in pairs, except the first one
                if (offset == 2 || result == 0) {
                    offset = 0;
                    count++;
                }
            } else {
                offset = 0;
                count++;
            }
            result++;
        }
        return result;
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public int getModelPageHeight() {
        return modelPageHeight;
    }

    public int getModelPageWidth() {
        return modelPageWidth;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    /**
     * Linear search; returns null when no page has the id.
     */
    public Page2 findPageById(String id) {
        for (Page2 page: pages) {
            if (page.getId().equals(id)) {
                return page;
            }
        }
        return null;
    }

    /**
     * Index is into the run list from buildPageGroups and throws when out of range.
     */
    public List<String> getPageGroupIds(int index) {
        return pageGroupEntries.get(index).getValue();
    }

    public List<String> getPageNames() {
        return pageNames;
    }

    /**
     * Joins the issue key and the page file name with a slash.
     */
    public String buildPagePath(Page2 page) {
        return String.format("%s/%s", issueKey, page.getFileName());
    }

    public String getPageType(){
        return pageType;
    }

    public List<Page2> getPages() {
        return pages;
    }

    public List<Map.Entry<String, List<String>>> getPageGroups() {
        return pageGroupEntries;
    }

    public String getCachePath() {
        return cachePath;
    }

    public List<String> getPortraitPages() {
        return portraitPages;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getResourceNames() {
        return resourceNames;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Unknown names report size 0.
     */
    public long getResourceSize(String fname) {
        if(resourceSizes.containsKey(fname)) {
            return resourceSizes.get(fname);
        }
        return 0;
    }

    public Section2 getSpread(int idx) {
        return spreads.get(idx);
    }

    public List<Section2> getSpreads() {
        return spreads;
    }

    public List<String> getPageIds() {
        return pageIds;
    }

    /**
     * Rebuilds from the files on disk through the one-argument constructor instead of copying
     * fields, so current article, indices and storage key start fresh; returns null if the
     * metadata cannot be parsed.
     */
    @Override
    public IssueModel clone() {

        IssueModel clone = null;

        try {
            clone = new IssueModel(basePath);

            if(clone.hasArticlesJson()) {
                clone.reloadArticleModel();
            }
        } catch (JSONException e){
            Log.e("Issue", "Could not parse '" + basePath + "/OPS/cciobjects.json'",e);
        }

        return clone;
    }


    /**
     * Counts distinct resource keys in resourceSizes, not entries in articles.
     */
    public int getArticleCount() {
        return getResourceKeys().size();
    }

    public String getPublicationDate() {
        return publicationDate;
    }

    public boolean isArticleIndexEnabled() {
        return articleIndexEnabled;
    }

    public String getZone() {
        return zone;
    }

    public boolean isAlignTop() {
        return alignTop;
    }

    /**
     * Checks only the resource names listed in the metadata, not the file on disk.
     */
    public boolean hasArticlesJson() {
        return resourceNames.contains("articles.json");
    }

    /**
     * Throws when no article matches, unlike findArticleOrNull, which returns null.
     */
    public ArticleInfo findArticleById(String id) {
        for(ArticleInfo article: articles) {
            if(id.equals(article.getArticleId())) {
                return article;
            }
        }
        throw new IllegalArgumentException("No article with ID '" + id + "'");
    }

    public ArticleInfo findArticleOrNull(String id) {
        for(ArticleInfo article: articles) {
            if(article.getArticleId().equals(id)) {
                return article;
            }
        }
        return null;
    }

    public boolean hasModelSize() {
        return designWidth != 0 && modelPageHeight != 0 && modelPageWidth != 0;
    }

    public List<Section> getLayouts() {
        return layouts;
    }

    /**
     * Position indexes the articles list, not pages.
     */
    public boolean isArticleAvailableAt(int position) {
        return isArticleDownloaded(articles.get(position));
    }

    public List<String> getArticleIds() {
        return articleIds;
    }

    public boolean isArticleDownloaded(ArticleInfo article) {
        return allFilesExist(article.getResourceNames());
    }

    public String buildArticlePath(ArticleInfo article) {
        return String.format("%s/%s", issueKey, article.getPageName());
    }

    public boolean isPageAvailableAt(int position) {
        return isPageAvailable(pages.get(position));
    }

    public List<ArticleInfo> getArticles() {
        return articles;
    }

    public boolean isPageAvailable(Page2 page) {
        return allFilesExist(page.getResourceNames());
    }

    public Edition getArticleModel() {
        return articleModel;
    }

    private boolean isArticleValid(JSONObject jsonObject) throws JSONException {
        return true;
    }

    public ViewportConfig getLayoutInfo() {
        return layoutInfo;
    }

    public boolean hasArticleWithId(String id) {
        for (ArticleInfo article: articles) {
            if (article.getArticleId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public String getStorageKey() {
        return storageKey;
    }

    public boolean isDigital() {
        return digital;
    }

    public ArticleInfo getCurrentArticle() {
        return currentArticle;
    }

    /**
     * Position indexes pages, interstitials included.
     */
    public boolean isInterstitialAt(int position) {
        return interstitialPages.contains(pages.get(position));
    }

    public Page2 getCurrentPage() {
        return getCurrentArticle().getPage();
    }

    public boolean isInterstitial(Page2 page) {
        return interstitialPages.contains(page);
    }

    public LocalIssue getIndexer() {
        return articleIndexer;
    }

    /**
     * Positions past the last spread report false.
     */
    public boolean isSpreadAt(int position) {
        return position < spreads.size() ? spreads.get(position).getPage(0).isSpread() : false;
    }

    public String getIssueDateString(){
        return issueDate;
    }

    public boolean isTopBarAlwaysVisible() {
        return topBarAlwaysVisible;
    }

    public int getDesignWidth() {
        return designWidth;
    }

    /**
     * Moves the interstitial at selectedIndex to the end of the list; throws if there are no
     * interstitial pages.
     */
    public void cycleInterstitials() {
        Page2 page = interstitialPages.remove(selectedIndex);
        interstitialPages.add(page);
    }

    public String getEdition(){
        return edition;
    }

    /** "product/date", or "product/date/zone/edition" (see buildIssueKey). */
    public String getIssueCode() {
        return issueKey;
    }

    /**
     * Layout names map page ids to their first path segment. If the Edition cannot be built, the
     * error is logged and articleModel keeps its previous value.
     */
    public void reloadArticleModel() {
        try {
            articleModel = new Edition(basePath + File.separator + "OPS" + File.separator);
            articleModel.setLayoutNames(buildPageGroupKeys());
            articleModel.groupArticles();
            pruneMissingArticles();

            Log.d("Issue","Updated size of the article model list : " + Integer.toString(articleModel.getArticles().size()));
        } catch (FileNotFoundException e) {
            Log.w("Issue", "article json file not found", e);
        } catch (JSONException e) {
            Log.e("Issue", "failed to read article json", e);
        }
    }

    public File resolveResource(String relative) {
        return resolveFile(basePath, relative);
    }

    public void setStorageKey(String storageKey) {
        this.storageKey = storageKey;
    }

    public Set<String> getResourceKeys() {
        return resourceSizes.keySet();
    }

    /**
     * Reports the article to IssueManager before making it current.
     */
    public void openArticle(ArticleInfo article) {
        ((IssueManager) IssueManager.getInstance()).notifyProgress(this, article);
        setCurrentArticle(article);
    }

    public String getBasePath() {
        return basePath;
    }

    /**
     * Does not stop at the first match, so with repeated ids the last match ends up current; no
     * match does nothing.
     */
    public void openArticleById(String id) {
        for(ArticleInfo article: articles) {
            if(id.equals(article.getArticleId()) ) {
                openArticle(article);
            }
        }
    }

    /**
     * An empty path selects index 0. Otherwise an exact path match is used, then the first
     * interstitial whose path is "", and index 0 if neither exists. Throws when there are no
     * interstitial pages.
     */
    public Page2 selectPageByName(String path) {
        selectedIndex = 0;
        if (!path.equals("")) {
            int i = 0;
            for (i = 0; i < interstitialPages.size(); i++) {
                if (interstitialPages.get(i).getPath().equals(path)) {
                    selectedIndex = i;
                    break;
                }
            }
            if (i == interstitialPages.size()) {
                // Not found defaults to 'any'
                for (i = 0; i < interstitialPages.size(); i++) {
                    if (interstitialPages.get(i).getPath().equals("")) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        }
        return interstitialPages.get(selectedIndex);
    }

    /**
     * Update article and page states
     * @param articleInfo picked article
     */
    public void setCurrentArticle(ArticleInfo articleInfo) {
        currentArticle = articleInfo;
        // Needs an article with a page set, which the constructor gives every ArticleInfo it
        // builds; the index stored is the page's position in pages.
        IssueSession.setPageNumber(articleInfo.getPage().getIndex()); // update page index
    }

}
