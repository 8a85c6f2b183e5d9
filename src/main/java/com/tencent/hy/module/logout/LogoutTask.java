/*
 * Handles a forced logout: broadcasts NOTIFY_OD_LOGOUT, exits the current room, logs the account
 * out and, when allowed, opens the login screen with a notice and the previous uin.
 */
package com.tencent.hy.module.logout;

import android.content.Intent;

import com.tencent.hy.MainApplication;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.widget.BaseActivity;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.module.roomaction.RoomActionService;
import com.tencent.hy.module.login.HyLoginActivity;

/**
 * 退出直播NotificationTask
 */
final class LogoutTask implements Runnable {

    final LogoutListener listener;

    LogoutTask(LogoutListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // 这里添加被踢处理，通知界面逻辑停止工作了。
        // 告诉OD停止工作了
        MainApplication.getInstance().sendBroadcast(new Intent("NOTIFY_OD_LOGOUT"));

        // 退出直播
        RoomActionService roomActionService = (RoomActionService) ServiceRegistry.getInstance().get(
                "roomaction_service");
        if (null != roomActionService) {
            roomActionService.exitRoom(true);
        }
        // The uin is read before account.logout() runs, so the login screen receives the uin of
        // the session that was kicked; last_uin stays empty when there is no account or the uin is
        // 0.
        long uinField = 0;
        Account account = (Account) AppServiceRegistry.getInstance().get("account_service");
        if (account != null && account.userInfo != null) {
            uinField = account.userInfo.uin;
        }
        String last_uin = "";
        if (uinField != 0) {
            last_uin = Long.toString(uinField);
        }

        if (null != account) {
            account.logout();
        }

        // 跳转
        if (!MainApplication.getInstance().isPluginApp || BaseActivity.isActive) {
            Intent it = new Intent(MainApplication.getInstance(), HyLoginActivity.class);
            it.putExtra("tips", "您的帐号在另一地点登录花样直播，您被迫下线。如果这不是您本人的操作，那么您的密码很可能已经泄漏。建议您修改密码。");
            it.putExtra("last_uin", last_uin);
            it.putExtra("finish_other_all", true);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.getInstance().startActivity(it);
        }
    }

}
