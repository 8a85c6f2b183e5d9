/*
 * Handles the audio-only choice in the no-Wi-Fi prompt that VideoPlayController shows. It records
 * the choice in the shared popup state, tells the room handler, stops video and closes the prompt.
 * It then reports the choice both as an action event and as a caught exception sent to the crash
 * reporter.
 */
package com.tencent.hy.module.liveroom.ui;

import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.liveroom.widget.LiveRoomPopupWindow;
import com.tencent.hy.module.roomaction.ElapsedTimer;

final class NoWiFiAudioOnlyClickListener implements View.OnClickListener {
    final VideoPlayController controller;

    NoWiFiAudioOnlyClickListener(VideoPlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        Logger2.info(VideoPlayController.TAG, "showNoWiFiVideoStateDialog\uff0cuser pick audio-only");
        // Setting AUDIO_ONLY sends later tryToPlayVideo calls off Wi-Fi to the toast branch and
        // makes canPlayVideo false off Wi-Fi, so the prompt is not shown again.
        LiveRoomPopupWindow.audioOnlyState = LiveRoomPopupWindow.NoWiFiAudioOnlyState.AUDIO_ONLY;
        if (controller.playHandler != null) {
            controller.playHandler.obtainMessage(101, false).sendToTarget();
        }
        controller.stopVideo(false);
        if (controller.noWiFiDialog != null) {
            controller.noWiFiDialog.dismiss();
            // Nulled so that the next prompt is built fresh instead of reusing a dismissed dialog.
            controller.noWiFiDialog = null;
        }

        new DataReporter.ActionBuilder()
                .setAction("nowifi+video_off")
                .putLong("roomid", RoomContext.getInstance().getRoomId())
                .putLong("sub_room_id", RoomContext.getInstance().getSubRoomId())
                .putString("timestr", String.valueOf(ElapsedTimer.getInstance().getElapsedSinceStart()))
                .report();

        CrashReport.postCatchedException(new Exception("用户选择听音频, roomid:" + RoomContext.getInstance().getRoomId()));
    }
}
