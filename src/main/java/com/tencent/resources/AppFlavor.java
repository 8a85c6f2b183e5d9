package com.tencent.resources;

/** How the od half runs: inside the Huayang app, not as a plugin of another host. */
public final class AppFlavor {
    public static final boolean isPluginMode = BuildConfig.pluginMode;
    public static final boolean isHuayangMode = BuildConfig.isHuayangBuild;

    private AppFlavor() {
    }
}
