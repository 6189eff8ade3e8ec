package app.account;

/**
 * One stored preference: its key and its value (null when absent).
 */
public class PrefEntry {

    private final String key;
    private final String value;

    public PrefEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
