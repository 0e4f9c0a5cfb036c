/*
 * Reads go straight to the SharedPreferences file, while puts collect in one lazily created editor
 * that commit writes synchronously and then drops, so the next put opens a fresh editor. The
 * purchase flag goes around that editor: setPremium applies at once and isPremium reads the file,
 * so clear can keep the flag by writing it back into the pending editor.
 */
package preference;

import android.content.SharedPreferences;

/** {@link PreferenceStore} over one SharedPreferences file; puts gather in one editor until commit. */
public class SharedPreferenceStore implements PreferenceStore {
    private static final String PURCHASE_KEY = "appPurchase";
    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public SharedPreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    private synchronized SharedPreferences.Editor editor() {
        if (editor == null) editor = preferences.edit();
        return editor;
    }

    @Override public int getInt(String key, int def) { return preferences.getInt(key, def); }

    @Override public boolean getBoolean(String key, boolean def) { return preferences.getBoolean(key, def); }

    @Override public String getString(String key, String def) { return preferences.getString(key, def); }

    @Override public void putInt(String key, int value) { editor().putInt(key, value); }

    @Override public void putBoolean(String key, boolean value) { editor().putBoolean(key, value); }

    @Override public void putString(String key, String value) { editor().putString(key, value); }

    @Override
    public synchronized void clear() {
        editor().clear();
        // SharedPreferences carries out a clear before any put in the same commit, so this put
        // survives even though it is made after clear.
        if (isPremium()) editor.putBoolean(PURCHASE_KEY, true);
    }

    @Override
    public synchronized void commit() {
        if (editor != null) editor.commit();
        editor = null;
    }

    @Override public boolean isPremium() { return preferences.getBoolean(PURCHASE_KEY, false); }

    @Override
    public void setPremium(boolean premium) {
        preferences.edit().putBoolean(PURCHASE_KEY, premium).apply();
    }
}
