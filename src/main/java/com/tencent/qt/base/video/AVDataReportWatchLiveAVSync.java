/*
 * Copies one avinterData snapshot into a single report and sends it. The report carries the nine
 * A/V difference buckets, the wait, buffer and drop counts, and the average buffer lengths, under
 * the watch report's bid, tid and module.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.common.avinterData;
import com.tencent.qt.base.report.ReportTask;

/**
 * Sends the A/V sync statistics of a watching session with the watch report's ids.
 */
final class AVDataReportWatchLiveAVSync {
    /**
     * Uses its own action under the watch report's bid, tid and module.
     */
    public static final String ACTION = "watch_live_avsync";

    static void report(avinterData data) {
        ReportTask task = dataReportMgr.instance().getReportTaskInstacne();
        // When no report task is available or data is null, nothing is sent.
        if (task == null || data == null) {
            return;
        }
        // Starts a new report for each call.
        task.newReport().setBid(AVDataReportWatchLive.BID).setTid(AVDataReportWatchLive.TID)
                .setModule(AVDataReportWatchLive.MODULE).setAction(ACTION)
                .put("avinter_less_n2000", data._avinterless_n2000)
                .put("avinter_n2000_n1000", data._avinter_n2000_n1000)
                .put("avinter_n1000_n600", data._avinter_n1000_n600)
                .put("avinter_n600_n300", data._avinter_n600_n300)
                .put("avinter_n300_300", data._avinter_n300_300)
                .put("avinter_300_600", data._avinter_300_600)
                .put("avinter_600_1000", data._avinter_600_1000)
                .put("avinter_1000_2000", data._avinter_1000_2000)
                .put("avinter_more_2000", data._avintermore_2000)
                .put("video_waiting_count", data._videowatingcount)
                .put("audio_waiting_count", data._audiowatingcount)
                .put("buff_count", data._buff_count)
                .put("reduce_count", data._reduce_count)
                .put("avg_sync_buff_length", data.avgSyncBuffLenth)
                .put("avg_max_buff_length", data.avgMaxBuffLenth)
                .send();
    }
}
