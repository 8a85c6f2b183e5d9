package com.tencent.qt.base.common;

/**
 * The audio side of the sync algorithm: it is told to play, buffer or drop, and asked for times.
 */
public interface AudioSink extends VoiceDataDependsListener {
    void playAudio();

    void BufferAudio();

    void setClearAudioData(long timestamp);
}
