/*
 * Wraps one private SharedPreferences file. The user is kept as a JSON string under one key:
 * saveUser writes it and getUser reads it back with Gson. Other values are read and written by
 * key, and each write is applied in the background. getConfig returns fresh defaults and reads
 * nothing stored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's SharedPreferences: the signed-in user, the settings and plain values.
 */
public class PrefManager {

    private static final String KEY_USER = "user_info";

    private final SharedPreferences preferences;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences("solsalio_prefs", Context.MODE_PRIVATE);
    }

    /** The saved user, or an empty one when nobody has signed in. */
    public UserInfo getUser() {
        UserInfo user = new Gson().fromJson(preferences.getString(KEY_USER, null), UserInfo.class);
        // A missing key gives null, which Gson parses to null, so callers always get a UserInfo
        // and never null.
        return user == null ? new UserInfo() : user;
    }

    public void saveUser(UserInfo user) {
        putString(KEY_USER, new Gson().toJson(user));
    }

    public AppConfig getConfig() {
        return new AppConfig();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but reads through this same preferences object
        // see the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
