package app.account;

/**
 * A single enum instance holds the account store passed to init.
 */
public enum SessionHolder {
    INSTANCE;

    private AccountStore store;

    public void init(AccountStore store, Config config) {
        this.store = store;
    }
}
