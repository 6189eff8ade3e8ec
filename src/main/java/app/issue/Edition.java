/*
 * Loads an issue's articles.json from a folder into Article objects and then groups them into
 * sections. The constructor parses each array entry into an Article with its photos and graphic,
 * and records the entry's array index as its position. groupArticles must run before any section
 * lookup. It fills sectionGroups and sectionNames and stores each article's group index, which
 * getGroupIndex, indexInSection and removeArticle read back.
 */
package app.issue;

import android.util.Log;

import java.io.FileNotFoundException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.storage.CacheManager;
import app.storage.FileHelper;

public class Edition {
    private static final String logTag = Edition.class.getName();

    private String folder;
    private List<String> sectionNames = new ArrayList<String>();
    /**
     * Consecutive runs of articles that share a section name, in order; built only by
     * groupArticles.
     */
    private List<Map.Entry<String, List<Article>>> sectionGroups = new ArrayList<Map.Entry<String, List<Article>>>();
    /**
     * Parsed articles in file order; an entry that fails to parse is left out.
     */
    private List<Article> articles = new ArrayList<Article>();
    /**
     * Maps a pageId to a section name that replaces the one taken from layoutDeskCont in
     * parseArticle.
     */
    private HashMap<String, String> layoutNames;

    public Edition(String folder) throws FileNotFoundException, JSONException{
        // The folder is joined to file names by plain concatenation, e.g. issue/ gives
        // issue/articles.json, and it also serves as each article's base directory.
        this.folder = folder;
        if (!CacheManager.getInstance().getEntryFile(folder + "articles.json").exists())
            throw new FileNotFoundException(folder + "articles.json not found.");

        String jsonString = FileHelper.readCacheString(folder + "articles.json");
        JSONArray array = new JSONArray(jsonString);
        for(int i= 0; i< array.length(); i++) {
            JSONObject cursor = array.getJSONObject(i);
            if (isArticleValid(cursor))
                try {
                    Article data = parseArticle(cursor);
                    if (cursor.has("children")) {
                        JSONArray children = cursor.getJSONArray("children");
                        for (int j = 0; j < children.length(); j++) {
                            JSONObject child = children.getJSONObject(j);
                            parseChild(data, child);
                        }
                    }
                    // Position is the index in the JSON array, not in articles. If entry 2 fails
                    // to parse, articles holds positions 0, 1 and 3, so getArticle(2) returns the
                    // article at position 3 while findArticleByPosition(2) returns null.
                    data.setPosition(i);
                    articles.add(data);
                } catch (JSONException e) {
                    // A failing entry is logged and skipped, and the rest of the file is still
                    // read.
                    Log.e(logTag, "failed to create article model from json" + cursor, e);
                }
        }
    }

    private boolean isArticleValid(JSONObject article) {
        return true;
    }

    private void parseChild(Article parent, JSONObject json) {
        // Photo and Graphics children become photos, Widget and PhotoGallery children become the
        // article's graphic, and any other kind is ignored; a JSON error drops only this child.
        try {
            if (json.has("kind") && json.getString("kind").equals("Photo") || json.getString("kind").equals("Graphics")) {
                addPhoto(parent, json);
            }
            else if (json.has("kind") && (json.getString("kind").equals("Widget") || json.getString("kind").equals("PhotoGallery"))){
                addGraphic(parent, json);
            }
        } catch (JSONException e) {
            Log.e(logTag, "failed to parse children with json" + json,e);
        }
    }

    private void addPhoto(Article parent, JSONObject json) throws JSONException {
        Photo photo = new Photo();
        // The folder must be set before setFileName, which builds the photo's path from it.
        photo.setFolder(parent.getBaseDir());

        // The caption page name is also set before the file name, because setFileName derives
        // captionPath from it.
        if (json.has("captionHtml"))
            photo.setHtmlName(json.getString("captionHtml"));

        if (json.has("resource"))
            photo.setFileName(json.getString("resource"));

        if (json.has("objectHeight"))
            photo.setObjectHeight(json.getString("objectHeight"));

        if (json.has("objectWidth"))
            photo.setObjectWidth(json.getString("objectWidth"));

        if (json.has("caption"))
            photo.setCaption(json.getString("caption"));

        // A photo without a non-blank resource name is dropped.
        if (photo.hasResource())
            parent.addPhoto(photo);
    }

    private void addGraphic(Article parent, JSONObject json) throws JSONException {
        Graphic graphic = new Graphic();
        graphic.setBaseDir(parent.getBaseDir());

        if (json.has("resource"))
            graphic.setFileName(json.getString("resource"));

        if (json.has("objectHeight"))
            graphic.setHeight(json.getString("objectHeight"));

        if (json.has("objectWidth"))
            graphic.setWidth(json.getString("objectWidth"));

        if (json.has("firstElement")) {
            JSONObject obj = json.getJSONObject("firstElement");
            if (obj.has("resource"))
                graphic.setElementResource(obj.getString("resource"));
        }
        // Each Widget or PhotoGallery child replaces the previous graphic, so only the last one is
        // kept.
        parent.setGraphic(graphic);
    }

    private Article parseArticle(JSONObject json) throws JSONException {
        Article result = new Article();
        // Set first, because setResource prefixes this folder.
        result.setBaseDir(folder);
        if (json.has("headline"))
            result.setHeadline(json.getString("headline"));
        if (json.has("byLine"))
            result.setByline(json.getString("byLine"));
        if (json.has("onlineUrl"))
            result.setOnlineUrl(json.getString("onlineUrl"));
        if (json.has("teaserText"))
            result.setTeaserText(json.getString("teaserText"));

        if (json.has("layoutDeskCont")) {
            String sectionData = json.getString("layoutDeskCont");
            // Keeps only the part before the first slash, e.g. Sport/Football gives Sport.
            if (sectionData.contains("/"))
                sectionData = sectionData.substring(0, sectionData.indexOf("/"));
            result.setSectionName(sectionData);
        }
        if (json.has("bodyText"))
            result.setBodyText(json.getString("bodyText"));
        if (json.has("resourceBody"))
            result.setBodyResource(json.getString("resourceBody"));
        if (json.has("resourceHeader"))
            result.setHeaderResource(json.getString("resourceHeader"));
        if (json.has("id"))
            result.setArticleId(json.getString("id"));

        if (json.has("pageId")) {
            result.setPageId(json.getString("pageId"));
        }

        // second step, change sectionname of articles of which pageid matches key in layoutNames
        if (layoutNames != null && !layoutNames.isEmpty() && result.getPageId() != null && !result.getPageId().isEmpty() &&
                layoutNames.containsKey(result.getPageId())) {

            result.setSectionName(layoutNames.get(result.getPageId()));
        } else if (json.has("layoutDeskCont")) {
            String sectionData = json.getString("layoutDeskCont");
            if (sectionData.contains("/"))
                sectionData = sectionData.substring(0, sectionData.indexOf("/"));
            result.setSectionName(sectionData);
        }


        if (json.has("subHead"))
            result.setSubHead(json.getString("subHead"));
        if (json.has("resource"))
            result.setResource(json.getString("resource"));

        if (json.has("jumpToArticleId"))
            result.setJumpToArticleId(json.getString("jumpToArticleId"));
        return result;
    }

    /**
     * Returns the article's offset within its own section group, or -1 when the id is unknown;
     * needs groupArticles to have run.
     */
    public int indexInSection(String articleId) {
        int groupIdx = getGroupIndex(articleId);
        int result = -1;
        if (groupIdx == -1) {
            return result;
        }

        List<Article> articles = getSectionArticles(groupIdx);
        for(int j =0; j< articles.size(); j++) {
            if (articles.get(j).getArticleId().equals(articleId)) {
                return j;
            }
        }
        return result;
    }

    public List<Article> getArticles() {
        return articles;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the groups, which means any index
     * before groupArticles has run.
     */
    public List<Article> getSectionArticles(int idx) {
        return sectionGroups.get(idx).getValue();
    }

    /**
     * Unlike getSectionArticles, returns null rather than throwing when no group has the name.
     */
    public List<Article> findSectionArticles(String sectionName) {
        int idx = getSectionGroupIndex(sectionName);
        if (idx == -1)
            return null;
        else
            return sectionGroups.get(idx).getValue();
    }

    /**
     * returns article with given id
     * @param articleId
     * @return the article or null if not found
     */
    public Article findArticle(String articleId){
        Article result = null;
        for(int j=0; j< articles.size(); j++) {
            if (articles.get(j).getArticleId().equals(articleId)) {
                result = articles.get(j);
                break;
            }
        }
        return result;
    }

    /**
     * Indexes the list of parsed articles, which differs from the stored position once an entry
     * has been skipped.
     */
    public Article getArticle(int position) {
        return articles.get(position);
    }
    public Article findArticleByPosition(int position) {
        Article result = null;
        for(Article cursor : articles) {
            if (cursor.getPosition() == position) {
                result = cursor;
                break;
            }
        }
        return result;
    }


    public List<String> getSectionNames() {
        return sectionNames;
    }

    /**
     * Search article with given id
     * @param articleId
     * @return index of the article's section group or -1 if not found
     */
    public int getGroupIndex(String articleId) {
        int result = -1;
        Article res = findArticle(articleId);
        // The stored group index defaults to 0, so before groupArticles runs, a known id reports
        // group 0.
        if (res != null)
            return res.getSectionIndex();

        return result;
    }

    /**
     * Get index of section
     * @param sectionName
     * @return index of section in section groups or -1 if not found
     */
    public int getSectionGroupIndex(String sectionName) {
        if (sectionName == null || sectionName.isEmpty())
            return -1;

        int result = -1;

        // Names are compared after trimming and the first match wins; because one section can form
        // several runs, later groups with the same name are never returned.
        for(int j=0; j< sectionGroups.size(); j++) {
            if (sectionGroups.get(j).getKey().trim().equals(sectionName.trim())) {
                return j;
            }
        }

        return result;
    }

    public int indexOfArticle(String articleId) {
        Article object = findArticle(articleId);
        // Gives -1 when no article has the id, since indexOf then searches for null.
        return articles.indexOf(object);
    }

    /**
     * Opens a new group whenever the section name differs from the previous article's, so sections
     * A, A, B, A give three groups, A with 2, B with 1 and A with 1, and sectionNames A, B, A. A
     * null section name counts as empty.
     */
    public void groupArticles(){

        for(Article cursor : articles) {
            String sectionName = cursor.getSectionName() != null?cursor.getSectionName() : "";

            if (sectionGroups.isEmpty() || !sectionGroups.get(sectionGroups.size()-1).getKey().equals(sectionName)) {
                List<Article> group = new ArrayList<Article>();
                group.add(cursor);
                sectionGroups.add(new AbstractMap.SimpleEntry<String, List<Article>>(sectionName, group));
                sectionNames.add(sectionName);
            } else{
                sectionGroups.get(sectionGroups.size() - 1).getValue().add(cursor);
            }
            cursor.setSectionIndex(sectionGroups.size() -1);
        }
    }

    /**
     * The id must belong to a grouped article, because an unknown id gives group -1 and get then
     * throws. The article is removed from its section group only and stays in articles.
     */
    public void removeArticle(String articleId){
        int groupIndex = getGroupIndex(articleId);
        Article res = findArticle(articleId);
        sectionGroups.get(groupIndex).getValue().remove(res);
    }

    public void setLayoutNames(HashMap<String, String> layoutNames) {
        this.layoutNames = layoutNames;
    }
}
