/*
 * Wraps one private SharedPreferences file named "ky_sdk". Every method but getBoolean goes
 * through AppConfig.context, so AppConfig.load must run first. Writes use apply, which updates
 * memory at once and writes the file in the background.
 */
package app.store;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppConfig;

/**
 * The SDK's SharedPreferences, through AppConfig.context unless a context is given.
 */
public class LocalStore {
    private static final String NAME = "ky_sdk";

    /**
     * Within a process the same name gives the same instance, so reads see earlier apply() writes
     * at once.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    /**
     * A missing key reads as "".
     */
    public static String getString(String key) {
        return prefs(AppConfig.context).getString(key, "");
    }

    /**
     * A null value removes the key.
     */
    public static void save(String key, String value) {
        prefs(AppConfig.context).edit().putString(key, value).apply();
    }

    public static void saveFlag(String key, boolean flag) {
        prefs(AppConfig.context).edit().putBoolean(key, flag).apply();
    }
}
