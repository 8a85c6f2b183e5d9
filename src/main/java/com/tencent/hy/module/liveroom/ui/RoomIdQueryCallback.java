/*
 * Turns the reply to a lookup of an anchor's room into a report, a log line and a UI message on
 * the helper's uiHandler. On success it sends message 11 with the RoomInfo startTime and endTime
 * narrowed to int as the two message arguments. On failure it sends message 10 carrying 5004 and
 * the anchor_offline string, then posts a caught exception to crash reporting. A null uiHandler
 * only skips the message; reporting and logging still run on both paths.
 */
package com.tencent.hy.module.liveroom.ui;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.huayang.R;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.notification.ResultCallback;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.module.room.RoomInfo;
import com.tencent.hy.module.room.OnlineAnchorsEvent;

/**
 * Handles the anchor-to-room lookup. Success requires result code 0, an OnlineAnchorsEvent first, and
 * an entry for this anchor. Every other case, including code 0 with no entry, takes the failure
 * path.
 */
final class RoomIdQueryCallback
        implements ResultCallback {
    /**
     * uiHandler is read through this reference on every result, so clearing it on the helper
     * silences this callback's UI messages without stopping its reports.
     */
    final VideoLiveRoomActionHelper helper;
    final int anchorUin;

    RoomIdQueryCallback(VideoLiveRoomActionHelper helper, int anchorUin) {
        this.helper = helper;
        this.anchorUin = anchorUin;
    }

    @Override
    public final void onResult(int resultCode, Object... results) {
        if ((resultCode == 0) && (results.length > 0) && ((results[0] instanceof OnlineAnchorsEvent))) {
            OnlineAnchorsEvent queryResult = (OnlineAnchorsEvent) results[0];
            RoomInfo roomInfo = queryResult.anchors.get((long) this.anchorUin);
            if (roomInfo != null) {
                new DataReporter.ActionBuilder().setAction("queryroomid_anchor").putInt("result", 0).putInt("anchor", this.anchorUin).report();

                Logger2.info("VideoLiveRoomActionHelper", "queryRoomidByAnchorUin,succ, roomid=" + roomInfo.startTime);

                if (this.helper.uiHandler != null) {
                    // Both fields are narrowed to int to fit the message arguments, so a value
                    // outside the int range wraps.
                    this.helper.uiHandler.obtainMessage(11, (int) roomInfo.startTime, (int) roomInfo.endTime, null).sendToTarget();
                }
                return;
            }
        }
        // res1 carries the raw resultCode, so a reply of 0 that lacked this anchor is reported as
        // result -1 with res1 0.
        new DataReporter.ActionBuilder().setAction("queryroomid_anchor").putInt("result", -1).putInt("res1", resultCode).putInt("anchor", this.anchorUin).report();

        Logger2.info("VideoLiveRoomActionHelper", "queryRoomidByAnchorUin,fail.");
        if (this.helper.uiHandler != null) {
            this.helper.uiHandler.obtainMessage(10, 5004, 0, MainApplication.getInstance().getApplicationContext().getString(R.string.anchor_offline)).sendToTarget();
        }
        CrashReport.postCatchedException(new Exception("queryRoomidByAnchorUin 错误:5004"));
    }
}
