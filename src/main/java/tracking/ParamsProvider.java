package tracking;

import java.util.Map;

/**
 * Provide special parameters for tracked publications
 */

public interface ParamsProvider {

    /**
     * Get parameters for publication
     * @param issue Name of Publication
     * @return Map of parameter name and value
     */
    public Map<String, String> getParams(String issue);

    /**
     * Record that the publication is requested
     * @param issue Name of Publication
     */
    public void record(String issue);
}
