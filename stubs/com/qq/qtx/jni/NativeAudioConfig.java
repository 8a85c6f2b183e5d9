// Stand-in for the QTX audio engine's native configuration (its native library is not available
// here): keeps whether audio output is enabled.
package com.qq.qtx.jni;

public final class NativeAudioConfig {
    private static volatile boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
