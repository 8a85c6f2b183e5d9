package com.tencent.resources;

/** Flavor switches that pick the hy variants of the od room's layouts and dimensions. */
public final class FlavorConfig {
    public static final boolean isHyBuild = BuildConfig.hyFlavor;
    public static final boolean isHyRegion = BuildConfig.isHuayangBuild;

    private FlavorConfig() {
    }
}
