/*
 * Thin static wrappers over the app's default SharedPreferences, so every key used through it
 * lives in one shared file. Setters use apply, which writes in the background and reports no
 * failure. getString defaults to an empty string and getLong to 0, while the boolean and int
 * getters take a default from the caller.
 */
package west.rate;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    public static void setBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value)
                .apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value)
                .apply();
    }

    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setLong(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value)
                .apply();
    }

    /**
     * A time that was never set reads as 0, the epoch; AppUtils.shouldShowFeedback relies on this
     * for its first-run case.
     */
    public static long getLong(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, def);
    }
}
