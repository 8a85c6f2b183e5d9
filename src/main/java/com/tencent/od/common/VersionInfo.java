package com.tencent.od.common;

/**
 * The od module's version, the one ODApplication records in its preferences.
 */
public final class VersionInfo {
    public static final String version = "2.14.1.2080";
}
