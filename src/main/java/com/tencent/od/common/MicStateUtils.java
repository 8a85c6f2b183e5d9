package com.tencent.od.common;

/**
 * Reads a state or type value as a flag: a positive value is on; 0 (off) and -1 (unset) are not.
 */
public final class MicStateUtils {
    public static boolean isOn(int value) {
        return value > 0;
    }
}
