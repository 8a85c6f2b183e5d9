package com.tencent.hy.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.hy.common.service.ServiceRegistry;

/**
 * The app's key-value settings, kept in one shared preferences file of the app's context (the
 * service registry's). A key that is missing reads as the default, or false.
 */
public final class PreferenceStore {

    private static final String FILE = "app_preferences";

    private PreferenceStore() {
    }

    private static SharedPreferences preferences() {
        return ServiceRegistry.getInstance().context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public static void put(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }

    public static boolean getBoolean(String key) {
        return preferences().getBoolean(key, false);
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
