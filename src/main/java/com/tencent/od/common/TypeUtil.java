package com.tencent.od.common;

/**
 * Media type values: a positive value names a stream type that an endpoint can play; 0 and -1
 * (none, unset) do not.
 */
public final class TypeUtil {
    public static boolean isSupportedType(int type) {
        return type > 0;
    }
}
