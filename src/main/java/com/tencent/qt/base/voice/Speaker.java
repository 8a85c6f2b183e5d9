package com.tencent.qt.base.voice;

/**
 * Whose voice is played: the anchor's uin, as the audio engine was last told it.
 */
public final class Speaker {
    public long uin;
}
