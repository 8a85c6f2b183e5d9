package com.tencent.qt.base.common;

/**
 * A snapshot of the A/V sync state (times in ms), filled by the sync algorithm for the live info
 * and the data report.
 */
public class avinfo {
    public int AVdiff;
    public int nSyncLenth;
    public int nVideoLenth;
    public int nAudeoLenth;
    public int nLastBufferLenth;
    public int nBufferTime;
    public int nReduceTime;
    public int nAudioWaitCount;
    public int nVideoWaitCount;
    public int nAudioBuffCount;
    public int jitter2s;
    public int jitter5s;
    public int nSyncBuffAvgLenth;
    public int nMaxDelayAvgLenth;
    public int nSync;

    public void reset() {
        AVdiff = 0;
        nSyncLenth = 0;
        nVideoLenth = 0;
        nAudeoLenth = 0;
        nLastBufferLenth = 0;
        nBufferTime = 0;
        nReduceTime = 0;
        nAudioWaitCount = 0;
        nVideoWaitCount = 0;
        nAudioBuffCount = 0;
        jitter2s = 0;
        jitter5s = 0;
        nSyncBuffAvgLenth = 0;
        nMaxDelayAvgLenth = 0;
        nSync = 0;
    }
}
