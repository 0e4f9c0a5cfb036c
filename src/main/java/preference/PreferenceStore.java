package preference;

/**
 * Key-value store behind the clock settings. Reads see what is stored now; writes wait for
 * {@link #commit()}.
 */
public interface PreferenceStore {
    /**
     * Gets return def when the key is absent and do not see puts still waiting for commit.
     */
    int getInt(String key, int def);

    boolean getBoolean(String key, boolean def);

    String getString(String key, String def);

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);

    void putString(String key, String value);

    /** Drops every stored value but the purchase, from the next commit on. */
    void clear();

    /** Writes every pending put. */
    void commit();

    /** The upgrade purchase, kept under "appPurchase", the key the app-open ads read. */
    boolean isPremium();

    /**
     * Takes effect without commit, apart from the pending puts.
     */
    void setPremium(boolean premium);
}
