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
     * Forgets the last stream: its ssrc, timestamp and Invoke arguments.
     */
    public void reset() {
        audioSsrc = 0;
        currentTimestamp = 0;
        for (int i = 0; i < invokeParams.length; i++) {
            invokeParams[i] = 0;
        }
    }

    /**
     * Stops audio output; AudioReceiver.setMuted(false) enables it again.
     */
    public void mute() {
        NativeAudioConfig.setEnabled(false);
    }
}
