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
        // Runs for every result code, so the flag is cleared and accept_success is reported even
        // when result is nonzero.
        OperaActivityUtil.markPickupAllowed(context, activeType);

        new DataReporter.ActionBuilder()
                .setAction("accept_success")
                .putString("res1", String.valueOf(activeType))
                .putString("res2", String.valueOf(status))
                .putString("channel", "add")
                .report();
    }
}
