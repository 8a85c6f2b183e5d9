/*
 * Holds process-wide settings as static fields: server endpoints fixed once at class load, feature
 * flags, audio and video network modes, login flags and update settings. saveToPrefs and
 * loadFromPrefs copy the same four fields to and from preferences under matching keys, and
 * saveUpdateConfig writes the three update fields. The channel is resolved lazily into
 * channelCache, which getChannel and loadChannel share. loadChannel prefers a value already stored
 * in preferences; otherwise getChannel reads the CHANNEL property from a channel file or from the
 * bundled channel.ini asset.
 */
package com.tencent.hy.common;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.hy.MainApplication;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.module.setting.DebugSettings;
import com.tencent.pluginHelper.LoginLauncher;
import com.tencent.qt.framework.config.PrefsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class AppConfig {

    public static String serverHost = "dir.server.example";
    public static int serverPort = 8000;

    public static String backupHost = "203.0.113.10";
    public static int backupPort = 80;

    public static String fallbackHost = "203.0.113.11";

    static {
        // The static initializer runs once, when the class is first used, so the test-server
        // setting is read only then; toggling it later does not change serverHost or serverPort in
        // this process.
        if (DebugSettings.isTestServerEnabled()) {
            serverHost = backupHost;
            serverPort = backupPort;
        }
    }

    public static boolean enableLogging = true;
    public static boolean enableCache = true;
    public static boolean enableReport = true;
    public static boolean enableUpdateCheck = true;

    public static int videoNetworkMode = 0;
    public static int audioNetworkMode = 0;

    public static boolean isDebugMode = false;

    public static boolean hasAppActivated = false;
    public static boolean rememberPassword = false;

    public static String extraInfo = "";

    /** The device's code sent with room requests; read from the device once. */
    public static String machineCode;
    /** Gift requests go over WNS rather than the proxy connection. */
    public static boolean useWns = true;
    /** The combo gift banner slides in on a combo's first step before its count pops in. */
    public static boolean comboSlideIn = true;

    /**
     * The keys here must match those in loadFromPrefs, or saved values will not be read back.
     */
    public static void saveToPrefs(Context context) {
        Logger2.verbose("Config", "saveToPref");
        PrefsUtils.savePrefBoolean(context, "has_app_activated", hasAppActivated);
        PrefsUtils.savePrefBoolean(context, "is_remember_password", rememberPassword);
        PrefsUtils.savePrefInt(context, "video_network_mode", videoNetworkMode);
        PrefsUtils.savePrefInt(context, "audio_network_mode", audioNetworkMode);
    }

    /**
     * Missing keys fall back to false or 0, and each read overwrites the in-memory field, so any
     * value set before this call is replaced.
     */
    public static void loadFromPrefs(Context context) {
        Logger2.verbose("Config", "loadFromPref");
        hasAppActivated = PrefsUtils.loadPrefBoolean(context, "has_app_activated", false);
        rememberPassword = PrefsUtils.loadPrefBoolean(context, "is_remember_password", false);
        videoNetworkMode = PrefsUtils.loadPrefInt(context, "video_network_mode", 0);
        audioNetworkMode = PrefsUtils.loadPrefInt(context, "audio_network_mode", 0);
        Logger2.info("Config",
                "avnetwork video_network_mode=" + videoNetworkMode + " audio_network_mode=" + audioNetworkMode);
    }

    /**
     * Writes the current updateQueryUrl, updatePubNo and reportUpdate fields under their own keys.
     */
    public static void saveUpdateConfig(Context context) {
        Logger2.verbose("devtest", "saveUpdateCfg");
        PrefsUtils.savePrefString(context, "update_query_url", updateQueryUrl);
        PrefsUtils.savePrefString(context, "update_pub_no", updatePubNo);
        PrefsUtils.savePrefBoolean(context, "report_update", reportUpdate);
    }

    /**
     * An empty channelCache means the channel has not been resolved yet, which makes getChannel
     * read the file again.
     */
    private static String channelCache = "";
    private static String customChannel = "";

    // 取渠道号：优先读取渠道文件，不存在时读取assets中的channel.ini
    public static final String getChannel() {
        // Once a non-empty channel is cached, it is returned without any I/O.
        if (TextUtils.isEmpty(channelCache)) {
            Properties prop = new Properties();
            InputStream fis = null;
            try {
                File file = LoginLauncher.getChannelIniFile(MainApplication.getInstance());
                // A channel file takes priority; the channel.ini asset is read only when that file
                // does not exist.
                if (file.exists()) {
                    fis = new FileInputStream(file);
                } else {
                    fis = MainApplication.getInstance().getAssets().open("channel.ini");
                }
                prop.load(fis);
                // If the CHANNEL property is absent, the cache stays empty and an empty string is
                // returned, so the next call reads the file again.
                if (prop.getProperty("CHANNEL") != null) {
                    channelCache = prop.getProperty("CHANNEL");
                }
                fis.close();
            } catch (IOException e) {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignored) {
                    }
                }
                // On a read failure the empty string is returned and nothing is cached, so a later
                // call retries.
                return "";
            }
        }
        return channelCache;
    }

    /** 取自定义的渠道号 */
    public static final String getCustomChannel() {
        return customChannel;
    }

    public static final void setCustomChannel(String channel) {
        customChannel = channel;
    }

    /**
     * 从本地配置加载渠道号，没有时从channel.ini读取并保存
     */
    public static final void loadChannel(Context context) {
        LoginLauncher.getChannelIniFile(MainApplication.getInstance());
        // The null default combined with the isEmpty check below treats both a missing key and a
        // stored empty string as "not stored".
        channelCache = PrefsUtils.loadPrefString(context.getApplicationContext(), "CHANNEL", null);
        if (TextUtils.isEmpty(channelCache)) {
            // 取不到直接从channel.ini里取
            channelCache = getChannel();
            // Only a non-empty channel is persisted, so a failed lookup is not saved and later
            // launches read channel.ini again.
            if (!TextUtils.isEmpty(channelCache)) {
                // 取到渠道号且不为空则持久化到本地配置文件
                PrefsUtils.savePrefString(context.getApplicationContext(), "CHANNEL", channelCache);
            }
        }
    }

    /**
     * These are the values written by saveUpdateConfig.
     */
    public static String updateQueryUrl = "";
    public static String updatePubNo = "";
    public static boolean reportUpdate = false;

}
