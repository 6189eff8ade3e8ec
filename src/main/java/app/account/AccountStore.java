/*
 * Loads and saves single account values, each a PrefEntry, by key.
 */
package app.account;

/**
 * Keeps account values (PrefEntry) by key.
 */
public interface AccountStore {

    PrefEntry load(String key);

    void save(PrefEntry entry);
}
