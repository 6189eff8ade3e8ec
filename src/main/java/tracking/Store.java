package tracking;

import app.cci.CciEventListener;
import app.cci.CciPageListener;
import app.issue.IssueModel;

import java.util.List;
import java.util.Map;

/**
 * Main interface to the publication store
 */

public interface Store {

    /**
     * Open issue based on url
     * @param url   Url of the issue
     * @return  the IssueModel of the issue
     */
    public IssueModel open(String url);

    /**
     * Fetch issue based on url
     * @param url   Url of the issue
     */
    public void fetch(String url, CciEventListener callback);

    /**
     * Fetch page based on url
     * @param url   Url of the page
     */
    public void fetchPage(String url, int pageNumber, Map<String, String> headers, CciEventListener callback);

    /**
     * Save publication
     */
    public void save(Map<String, String> pub, CciPageListener callback);

    /**
     * Remove publication
     * @param url Url of publication to remove
     */
    public void remove(String url);

    /**
     * Clear all publications from the store
     * @param base Base url
     */
    public void clear(String base);

    /**
     * Return a list of all stored publications
     * @return  list of publications
     */
    public List<Publication> getAll();

    /**
     * Retrieve a publication by url
     * @param url   Address of the publication
     * @return  corresponding publication
     */
    public Publication find(String url);

    /**
     * Test whether publication exists in the store
     * @param url   Url of the target publication
     * @return true if the publication exists, false otherwise
     */
    public boolean contains(String url);
}
