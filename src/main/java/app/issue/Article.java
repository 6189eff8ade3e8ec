/*
 * Turns one article's cached HTML page into separate headline and body pages, and reports whether
 * the article's files are on disk. Callers set baseDir before setResource. loadHtml then reads and
 * patches the page into html, and prepareFiles strips the headline blocks into bodyHtml, builds
 * headlineHtml from the page head plus the headline text, and writes both pages beside the
 * resource. prepareCaptions hands the same html to each Photo, while isComplete and
 * hasValidGraphic check the cache for the files the article needs.
 */
package app.issue;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.storage.CacheManager;
import app.storage.FileHelper;
import app.util.PathUtils;

public class Article {
    private static final String logTag = Article.class.getName();

    private String baseDir;
    private String resourcePath;
    private String articleId;
    private String sectionName;
    private String pageId;
    private int position;
    private int sectionIndex;
    private String headline = "";
    private String subHead  ="";
    /**
     * Raw page read by loadHtml; an empty value means it is not loaded yet, and loadHtml only
     * reads while it is still empty.
     */
    private String html = "";
    private List<Photo> photos = new ArrayList<Photo>();
    private String bodyText;
    /**
     * Page with images, captions and headline blocks removed, filled by extractHeadline.
     */
    private String bodyHtml = "";
    private String bodyResource;
    private String bodyFile;
    private String headerResource;
    /**
     * Like bodyFile, set by writeHtmlFiles to baseDir plus the generated page name; null until
     * prepareFiles writes the pages.
     */
    private String headlineFile;
    /**
     * Built by buildHeadlineHtml; stays null when the headline is empty or the page has no <body>
     * tag past index 0, which makes prepareFiles return false.
     */
    private String headlineHtml;
    private String teaserText = "";
    private Graphic graphic;

    /**
     * Returns the page with every img element and every div.caption element removed;
     * extractHeadline starts from this stripped copy.
     */
    private String extractCaption(String HTML) {
        String divPart = PathUtils.removeElements(HTML, "img");
        return PathUtils.removeElements(divPart, "div.caption");
    }

    /**
     * Names both pages after the resource file without its extension, e.g. resource a12.html gives
     * a12_headline.html and a12_body.html in baseDir. An existing file is kept rather than
     * overwritten, but the paths are recorded either way. Returns false only when resourcePath is
     * empty.
     */
    private boolean writeHtmlFiles() {
        if(!PathUtils.isEmpty(resourcePath)) {
            String cursor = CacheManager.getInstance().getEntryFile(resourcePath).getName();
            Log.d(logTag, "file name:"+cursor);

            cursor = org.apache.commons.io.FilenameUtils.removeExtension(cursor);
            String headerHTMLName =cursor +"_headline.html";
            String bodyHTMLName = cursor +"_body.html";

            if (!CacheManager.getInstance().getEntryFile(baseDir + headerHTMLName).exists()) {
                FileHelper.writeCacheString(headlineHtml, baseDir + headerHTMLName);
            }
            if (!CacheManager.getInstance().getEntryFile(baseDir + bodyHTMLName).exists()) {
                FileHelper.writeCacheString(bodyHtml, baseDir + bodyHTMLName);
            }
            headlineFile = baseDir + headerHTMLName;
            bodyFile = baseDir + bodyHTMLName;
            return  true;
        }
        else {
            Log.w(logTag, "failed to store head and body html to file system....");
            return false;
        }
    }

    /**
     * Removes up to six headline blocks. The first pass removes div.head.taggroup-head and then
     * the kicker div, and passes 1 to 4 remove div.head1 to div.head4 with the taggroup-head
     * class. A null result leaves the cursor unchanged for that pass, and the final cursor becomes
     * bodyHtml.
     */
    private void extractHeadline(String inputStr) {
        String cursor = extractCaption(inputStr);
        for (int c = 0; c < 5; c++) {
            if (c == 0) {
                String divPart = PathUtils.removeElements(cursor, "div.head.taggroup-head");
                if (divPart != null)
                    cursor = PathUtils.removeElements(divPart, "div.head_kicker.taggroup-head");
            } else {
                String divPart = PathUtils.removeElements(cursor, "div.head" + Integer.toString(c) + ".taggroup-head");
                if (divPart != null)
                    cursor = divPart;
            }
        }
        bodyHtml = cursor;
    }

    private void buildHeadlineHtml(String inputStr) {
        if (!PathUtils.isEmpty(headline)) {
            // Keeps everything up to and including the 6-character <body> tag, so the headline
            // page reuses the source page's head.
            int startIndex = inputStr.indexOf("<body>");
            // Index 0 also counts as not found, so a page that starts with <body> gets no headline
            // page.
            if (startIndex > 0) {
                String part1 = inputStr.substring(0, startIndex + 6);
                Log.d(logTag, "head html:" + part1);
                headlineHtml = part1 + "<div class=\"taggroup-head\"><p>" + headline + "</p></div></body></html>";
            } else {
                Log.e(logTag, "head line html may not be correct.");
            }
        }
        Log.d(logTag, "alternative head html:" + headlineHtml);
    }

    private String fixStylesheetPath(String data) {
        // Only when ../../fontsizes.css occurs past index 0 is the first match of ../../ removed;
        // replaceFirst takes a regular expression, in which each dot matches any character.
        int i = data.indexOf("../../fontsizes.css");
        if (i > 0)
            data = data.replaceFirst("../../", "");

        Log.d(logTag, "converted html:" + data);
        return data;
    }

    public String getSubHead() {
        return subHead;
    }

    public String getTeaserText() {
        return teaserText;
    }

    /**
     * The resource page must be cached as well; photos without a resource are skipped and do not
     * affect the result.
     */
    public boolean isComplete() {
        boolean isAvailable = CacheManager.getInstance().getEntryFile(resourcePath).exists();

        for(Photo p: photos) {
            // a photo counts as present if its image or its caption file exists
            if (p.hasResource() && !CacheManager.getInstance().getEntryFile(p.getPath()).exists()
                    && !(p.hasCaption() && CacheManager.getInstance().getEntryFile(p.getCaptionPath()).exists())) {
                return false;
            }
        }

        return isAvailable;
    }

    public boolean hasValidGraphic() {
        // All of these must hold: a graphic with a non-empty file name, marked valid through
        // setValid, the article's resource page cached, and either a decoded thumbnail or a
        // fallback thumbnail path from createThumbnail.
        boolean graphicAvailable = graphic != null && graphic.getFileName() !=null && !graphic.getFileName().isEmpty() &&
                graphic.isValid() &&
                CacheManager.getInstance().getEntryFile(resourcePath).exists() &&
                (graphic.getThumbnail() != null || (graphic.getThumbnailPath() != null && !graphic.getThumbnailPath().isEmpty()));

        return graphicAvailable;
    }


    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }
    public void setGraphic(Graphic graphic) {
        this.graphic = graphic;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
    public void setSectionIndex(int idx){
        this.sectionIndex = idx;
    }
    public void setHeadline(String headline) {
        this.headline = headline;
    }
    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    public void setPosition(int i) {
        this.position = i;
    }


    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setOnlineUrl(String onlineUrl) { }

    public void setResource(String fileName) {
        // Prefixes baseDir by plain concatenation, so setBaseDir must run first; with baseDir
        // unset, the path starts with the text null.
        resourcePath = baseDir + fileName;
    }
    public void setBodyResource(String body) { this.bodyResource = body;}
    public void setHeaderResource(String header) {this.headerResource = header; }
    public void setSubHead(String subhead) {this.subHead = subhead;}
    public void setTeaserText(String teaserText) {this.teaserText = teaserText;}
    public void setJumpToArticleId(String jumpToArticleId) {}
    public void setByline(String byline) {}

    public void addPhoto(Photo p) {
        photos.add(p);
    }

    public void loadHtml() {
        // Reads only once: a second call after a successful load does nothing, and a failed read
        // leaves html empty so a later call reads again.
        if (!PathUtils.isEmpty(resourcePath) && PathUtils.isEmpty(html)) {
            String htmlData = FileHelper.readCacheString(resourcePath);
            if (!PathUtils.isEmpty(htmlData))  {
                html = fixStylesheetPath(htmlData);
            }
            else {
                Log.e(logTag, "No html data found in:" +resourcePath );
            }
        }
    }

    public boolean prepareFiles() {

        // Articles that name separate body and header resources skip page generation entirely.
        if (this.bodyResource != null && this.headerResource != null && !this.headerResource.isEmpty()) {
            return true;
        }

        // Once headlineHtml has been built, later calls return true without rebuilding or writing.
        if (!PathUtils.isEmpty(headlineHtml))
            return true;

        // html should be filled before by calling loadHtml
        if (!PathUtils.isEmpty(html)) {
            String copy = new String(html);
            extractHeadline(copy);
            buildHeadlineHtml(copy);

            // For example, an empty headline leaves headlineHtml null, so the article fails here
            // even when bodyHtml was produced.
            if (PathUtils.isEmpty(headlineHtml) || PathUtils.isEmpty(bodyHtml)) {
                Log.e(logTag, "Headline html and/or body html wasn't created, may be due to wrong setup in newsgate or the digital driver. Article should be removed");
                return false;
            }
            else {
                return writeHtmlFiles();
            }
        }
        return false;

    }

    /**
     * Each photo receives the full page, so loadHtml should have run first; photos that already
     * have a caption path, or have no caption text, are left unchanged.
     */
    public void prepareCaptions() {

        for (Photo cursor : photos) {
            cursor.prepareCaption(html);
        }
    }

    public void updateGraphicPath() {
        // Requires a graphic; with none set, getFileName throws NullPointerException. The caption
        // resource becomes the graphic's own file under baseDir.
        String elementResource = graphic.getFileName();
        graphic.setCaptionResource(baseDir + elementResource);
    }

    public String getHtml() {
        return html;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public String getBodyFile() { return bodyFile; }

    public String getBodyText() {
        return bodyText;
    }
    public List<Photo> getPhotos() { return photos;}
    public Graphic getGraphic() {
        return graphic;
    }
    public String getSectionName() { return sectionName; }
    public int getSectionIndex() { return sectionIndex; }
    public String getHeadline() {
        return headline;
    }
    public String getHeadlineFile() {
        return headlineFile;
    }
    public String getBaseDir() {
        return baseDir;
    }
    public int getPosition() {
        return position;
    }

    public String getPageId() { return pageId; }
    public String getBodyResource() { return this.bodyResource; }
    /**
     * Joined by plain concatenation; if no body resource was given, the result ends in the text
     * null.
     */
    public String getBodyResourcePath() { return getBaseDir() + this.bodyResource; }

    public String getHeaderResource() {
        return this.headerResource;
    }

    public String getHeaderResourcePath() {
        return getBaseDir() + this.headerResource;
    }

    /** The kicker line above the headline; articles.json gives none, so it is empty. */
    public String getKicker() {
        return "";
    }
}
