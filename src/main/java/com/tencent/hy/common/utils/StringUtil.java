package com.tencent.hy.common.utils;

/** Text helpers. */
public final class StringUtil {

    private StringUtil() {
    }

    /** The parts one after the other; null parts are left out. */
    public static String join(String... parts) {
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                out.append(part);
            }
        }
        return out.toString();
    }
}
