/*
 * Immutable pair of a key and its stored value, passed through AccountStore's load and save; the
 * value may be null.
 */
package app.account;

/**
 * One stored account value: its key and its content (null when nothing is stored).
 */
public final class PrefEntry {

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
