// Stand-in for Tencent's TAF/JCE runtime class com.qq.taf.jce.JceUtil: field comparison for the
// structs' equals.
package com.qq.taf.jce;

import java.util.Arrays;

public final class JceUtil {
    private JceUtil() {
    }

    /** Null-safe; byte arrays compare by content. */
    public static boolean equals(Object a, Object b) {
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        return a == null ? b == null : a.equals(b);
    }
}
