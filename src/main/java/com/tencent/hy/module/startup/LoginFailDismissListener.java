package com.tencent.hy.module.startup;

import android.app.Activity;
import android.app.Dialog;

import com.tencent.hy.common.widget.CustomizedDialog;

/**
 * The button of the login-failed dialog: closes it and the launch activity it was shown on.
 */
final class LoginFailDismissListener implements CustomizedDialog.DialogClickListener {
    final LauncherManager manager;
    final Activity activity;

    LoginFailDismissListener(LauncherManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
        if (activity instanceof LauncherActivity) {
            activity.finish();
        }
    }
}
