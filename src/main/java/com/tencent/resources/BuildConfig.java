package com.tencent.resources;

/**
 * Build switches of the od half. This is the standalone release build of the Huayang app (the hy
 * flavor): not a debug or test build, not loaded as a plugin, not embedded in another app, not the
 * lite, SDK, thin or special variant.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean isDebug = false;
    public static final boolean isTest = false;
    public static final boolean pluginMode = false;
    public static final boolean embeddedMode = false;
    public static final boolean isHuayangBuild = true;
    public static final boolean hyFlavor = true;
    public static final boolean thinFlavor = false;
    public static final boolean isLiteMode = false;
    public static final boolean isSdkMode = false;
    public static final boolean isSpecialBuild = false;

    private BuildConfig() {
    }
}
