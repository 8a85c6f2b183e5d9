/*
 * Static helpers that read and write int, boolean and string values by key. Each call fetches the
 * preferences again through prefs, and every save commits with apply(), which updates the
 * in-memory values at once and writes the file in the background.
 */
package com.tencent.qt.framework.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept in the app's default shared preferences file.
 */
public final class PrefsUtils {
    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app; the name is the one Android gives
        // the default preferences file.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static int loadPrefInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void savePrefInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean loadPrefBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void savePrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String loadPrefString(Context context, String key) {
        // Passes null as the default, so an absent key gives null.
        return loadPrefString(context, key, null);
    }

    public static String loadPrefString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void savePrefString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
