/*
 * Parses endpoint id text as a long; malformed or null text yields 0 after printing the stack
 * trace.
 */
package com.tencent.od.core.av.impl;

public final class LongParser {
    public static long parseLong(String arg) {
        long ret = 0;
        try {
            return Long.valueOf(arg).longValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return ret;
        }
    }
}
