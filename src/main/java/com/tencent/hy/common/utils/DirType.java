package com.tencent.hy.common.utils;

/** The app's directories: the root and the folders under it, each with its number and folder name. */
public enum DirType {
    root(0, ""),
    cache(1, "cache"),
    crash(2, "crash");

    private final int value;
    public final String folder;

    DirType(int value, String folder) {
        this.value = value;
        this.folder = folder;
    }

    public int value() {
        return value;
    }

    public static DirType valueOf(int value) {
        for (DirType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
