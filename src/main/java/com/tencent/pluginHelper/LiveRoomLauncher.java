/*
 * Opens the live-room activity for an anchor by explicit package and class name when the network
 * is available, and otherwise shows a toast.
 */
package com.tencent.pluginHelper;

import android.app.Activity;
import android.content.Intent;

import com.tencent.hyodcommon.biz.common.network.NetworkChecker;
import com.tencent.od.app.dialog.ToastHelper;

/**
 * 打开直播间的辅助类
 */
public final class LiveRoomLauncher {

    private static boolean busy = false;


    public static void openLiveRoom(Activity activity, long mAnchorUid) {

        if (NetworkChecker.isNetworkAvailable(activity)) {
            try {
                Intent intent = new Intent();
                intent.setClassName("com.tencent.huayang", "com.tencent.hy.module.liveroom.ui.LiveRoomActivity");
                intent.putExtra("roomid", Long.toString(mAnchorUid));
                // Failures such as a missing target activity are printed and swallowed, so the
                // caller gets no signal.
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastHelper.create(activity, "无法连接网络，请检查网络设置", 0).show();
        }
    }
}
