package com.tencent.qt.base.video;

import com.tencent.qt.base.log.Logger;

/**
 * printf-style logging of the video layer, through Logger.
 */
final class VLog {
    static void i(String tag, String format, Object... args) {
        Logger.info(tag, String.format(format, args));
    }

    static void w(String tag, String format, Object... args) {
        Logger.warn(tag, String.format(format, args));
    }
}
