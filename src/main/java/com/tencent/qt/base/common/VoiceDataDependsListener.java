package com.tencent.qt.base.common;

/**
 * What the A/V sync reads from the audio side: the first buffered and the playing time.
 */
public interface VoiceDataDependsListener {
    int GetAudioBufferFirstTime();

    int GetAudioPlayingTime();
}
