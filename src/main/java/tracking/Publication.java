package tracking;

import app.issue.DownloadState;

/**
 * Provide access to a stored Publication
 */

public interface Publication {

    /**
     * Retrieve the title of a publication
     * @return  Current title of a publication
     */
    public String getTitle();

    /**
     * Get timestamp associated with publication
     * @return  Timestamp of the publication
     */
    public long getTimestamp();

    /**
     * Get current download status of publication
     * @return Current download status
     */
    public DownloadState getStatus();

    /**
     * Get current url associated with publication
     * @return Current url of the publication
     */
    public String getUrl();

    /**
     * Get the current rating of the publication
     * @return  rating of a publication
     */
    public double getRating();

    /**
     * Indicates whether the publication is active
     * @return  true if the publication is active
     */
    public boolean isActive();
}
