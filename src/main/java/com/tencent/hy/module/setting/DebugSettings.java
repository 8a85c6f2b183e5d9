package com.tencent.hy.module.setting;

/**
 * Developer switches, all off unless the process is started with the matching system property set
 * to true (for example -Dhy.debug.testServer=true): the Midas sandbox, the test servers (backup
 * host and test update check), WebView debugging, keeping the app alive in the background and the
 * debug panel.
 */
public final class DebugSettings {
    private DebugSettings() {
    }

    public static boolean isSandbox() {
        return Boolean.getBoolean("hy.debug.sandbox");
    }

    public static boolean isTestServerEnabled() {
        return Boolean.getBoolean("hy.debug.testServer");
    }

    public static boolean isWebDebugEnabled() {
        return Boolean.getBoolean("hy.debug.webDebug");
    }

    public static boolean isKeepAliveEnabled() {
        return Boolean.getBoolean("hy.debug.keepAlive");
    }

    /** The debug panel (DebugActivity), opened from the settings or by tapping the version. */
    public static boolean isDebugPanelEnabled() {
        return Boolean.getBoolean("hy.debug.panel");
    }
}
