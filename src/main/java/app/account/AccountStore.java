package app.account;

/**
 * Key-value store of account and app preferences.
 */
public interface AccountStore {

    PrefEntry load(String key);

    void save(PrefEntry entry);
}
