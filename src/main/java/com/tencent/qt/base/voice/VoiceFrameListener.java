package com.tencent.qt.base.voice;

/**
 * Takes each encoded voice frame a voice source receives.
 */
public interface VoiceFrameListener {
    void onFrame(byte[] payload, long payloadSize, short frameType, long timestamp, long seq);
}
