package com.tencent.qt.base.video;

/**
 * Holds the player's video parameters for the reports.
 */
public final class MemroySupport {
    private static final MemroySupport instance = new MemroySupport();
    public final defVideoParameter userDefVideoParam = new defVideoParameter();

    public static MemroySupport getInstance() {
        return instance;
    }
}
