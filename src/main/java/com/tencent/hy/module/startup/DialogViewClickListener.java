package com.tencent.hy.module.startup;

import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hy.common.utils.Logger2;

/**
 * A tap on the title of the login-failed dialog uploads the logs and reports their id with the
 * failure, so the report can be matched to them.
 */
final class DialogViewClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        String uuid = Logger2.packAndUploadLogs();
        CrashReport.postCatchedException(new Exception("login fail log uuid==" + uuid));
    }
}
