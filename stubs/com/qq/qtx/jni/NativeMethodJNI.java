// Stand-in for the QTX audio engine's JNI entry (its native library, which decodes and plays the
// live room's voice, is not available here). Configuration calls answer success; received voice
// packets are not decoded or played, only their timestamps kept, so that the A/V sync queries
// (Invoke 4002: first buffered timestamp, 4001: playing timestamp, in params[2]) answer from the
// stream, and 1011 clears them.
package com.qq.qtx.jni;

public final class NativeMethodJNI {
    private static final int GET_PLAYING_TIME = 4001;
    private static final int GET_BUFFER_FIRST_TIME = 4002;
    private static final int CLEAR = 1011;

    private static long firstTimestamp = -1;
    private static long lastTimestamp = -1;
    private static long anchorId;
    private static long userId;
    private static Object jitterSink;

    public static void LoadModule() {
    }

    public static void SetLiveMode() {
    }

    public static void InitEngine() {
        synchronized (NativeMethodJNI.class) {
            firstTimestamp = -1;
            lastTimestamp = -1;
        }
    }

    public static void EnableAEC(boolean enable) {
    }

    public static void EnableNS(boolean enable) {
    }

    public static void EnableVAD(boolean enable) {
    }

    public static void EnableAGC(boolean enable) {
    }

    public static void SetAudioFormat(int sampleRate, int channels, boolean flag) {
    }

    public static void SetCodec(int codec, boolean flag) {
    }

    public static void SetJitterDelay(int min, int start, int max) {
    }

    public static void Start2() {
    }

    public static int SetUserID(long uin) {
        userId = uin;
        return 0;
    }

    public static void SetAnchorID(long uin) {
        anchorId = uin;
    }

    public static void SetJitterSinkCallback(Object sink) {
        jitterSink = sink;
    }

    public static synchronized void ReceiveNetPacket(byte[] data, int size, long timestamp, int flag, short framePlace, int extra) {
        if (firstTimestamp < 0) {
            firstTimestamp = timestamp;
        }
        lastTimestamp = timestamp;
    }

    public static synchronized int Invoke(int cmd, int arg1, int arg2, int[] params) {
        switch (cmd) {
            case GET_BUFFER_FIRST_TIME:
                params[2] = (int) firstTimestamp;
                break;
            case GET_PLAYING_TIME:
                params[2] = (int) lastTimestamp;
                break;
            case CLEAR:
                firstTimestamp = -1;
                lastTimestamp = -1;
                break;
            default:
                break;
        }
        return 0;
    }
}
