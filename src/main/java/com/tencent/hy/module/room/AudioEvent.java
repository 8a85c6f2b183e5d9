package com.tencent.hy.module.room;

/**
 * Posted to the audio side on network changes (type -3 mobile, -4 wifi).
 */
public class AudioEvent {
    public int type;
}
