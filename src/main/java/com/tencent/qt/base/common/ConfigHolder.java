package com.tencent.qt.base.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The A/V layer's settings file (for example whether hardware decoding failed on this system).
 * The app calls init with its context at start.
 */
public final class ConfigHolder {
    public static volatile ConfigHolder instance;
    public final SharedPreferences prefs;

    private ConfigHolder(Context context) {
        prefs = context.getSharedPreferences("qt_av_config", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigHolder init(Context context) {
        if (instance == null) {
            instance = new ConfigHolder(context.getApplicationContext());
        }
        return instance;
    }
}
