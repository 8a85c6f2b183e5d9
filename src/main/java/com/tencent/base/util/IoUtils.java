/*
 * Closes any Closeable, ignoring null and any exception that close throws.
 */
package com.tencent.base.util;

import java.io.Closeable;

public final class IoUtils {

    private IoUtils() {
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
