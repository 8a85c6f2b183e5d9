package com.tencent.hy.module.activity;

import android.content.Context;

import com.tencent.hy.common.report.DataReporter;

public final class ActivityHolderPickupCallback implements ActivePickupLogic.PickupCallback {

    private final ActivityHolder holder;
    private final Context context;

    public ActivityHolderPickupCallback(ActivityHolder holder, Context context) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    public void onPickupResult(int result, int activeType, int status) {
        // Any answer ends the pending pickup of type 1, the type that was requested, as in
        // pickupAndSave; accept_success is reported only for a zero result code.
        OperaActivityUtil.markPickupAllowed(context, 1);
        if (result != 0) {
            return;
        }

        new DataReporter.ActionBuilder()
                .setAction("accept_success")
                .putString("res1", String.valueOf(activeType))
                .putString("res2", String.valueOf(status))
                .putString("channel", "add")
                .report();
    }
}
