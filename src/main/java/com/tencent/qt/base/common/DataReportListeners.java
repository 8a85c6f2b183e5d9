package com.tencent.qt.base.common;

/**
 * The two listeners that take the A/V sync statistics for the data report.
 */
public final class DataReportListeners {
    public interface DataReportInfoListener {
        void onVideoAudioInfo(avinfo info);
    }

    public interface DataReportInterListener {
        void onVideoAudioSyncData(avinterData data);
    }
}
