/*
 * Reads WNS settings straight from the private "wns_prefs" store on each call, while writes go
 * through one shared editor that edit() creates lazily. Every put and remove adds to that same
 * editor and returns it, so changes from several callers pile up until apply() hands them to the
 * store and drops the editor. The next write then starts a new editor. Reads do not see pending
 * writes until they are applied.
 */
package com.tencent.wns.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.base.AppContextProvider;

/**
 * The WNS preferences ("wns_prefs"). Writes collect in one editor, which the put methods return,
 * until {@link #apply()} (or the caller's commit()).
 */
public final class PreferenceHelper {

    /**
     * Null when no writes are pending. Every method that touches it holds the class lock.
     */
    private static SharedPreferences.Editor editor;

    private PreferenceHelper() {
    }

    private static SharedPreferences prefs() {
        return AppContextProvider.getContext().getSharedPreferences("wns_prefs", Context.MODE_PRIVATE);
    }

    private static synchronized SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = prefs().edit();
        }
        return editor;
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static synchronized SharedPreferences.Editor putInt(String key, int value) {
        return edit().putInt(key, value);
    }

    public static synchronized SharedPreferences.Editor putLong(String key, long value) {
        return edit().putLong(key, value);
    }

    public static synchronized SharedPreferences.Editor putString(String key, String value) {
        return edit().putString(key, value);
    }

    public static synchronized SharedPreferences.Editor remove(String key) {
        return edit().remove(key);
    }

    public static synchronized void apply() {
        // With nothing pending there is no editor, so apply does nothing and creates none.
        if (editor != null) {
            editor.apply();
            // Clearing the field means a later put starts a fresh editor rather than adding to one
            // already applied.
            editor = null;
        }
    }
}
