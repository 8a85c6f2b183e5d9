package com.tencent.qt.base.voice;

import com.qq.qtx.jni.NativeAudioConfig;

/**
 * The playing side of the audio engine: the stream's ssrc, the timestamp of the voice packet
 * being received, the four arguments of the engine's Invoke calls, and muting.
 */
public final class AudioPipeline {
    public long audioSsrc;
    public long currentTimestamp;
    public final int[] invokeParams = new int[4];

    /**
     * Stops audio output; AudioReceiver.setMuted(false) enables it again.
     */
    public void mute() {
        NativeAudioConfig.setEnabled(false);
    }
}
