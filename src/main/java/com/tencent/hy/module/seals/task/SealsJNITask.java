/*
 * Runs a SealsJNI command in two steps. The subclass's buildTask is called on the thread running
 * this task, and the Runnable it returns is posted to the Android main looper. The JNI handle is
 * captured once, at construction, from SealsManager.
 */
package com.tencent.hy.module.seals.task;

import android.os.Handler;
import android.os.Looper;

import com.tencent.hy.module.seals.SealsLog;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.sealsplatformteam.cppsdk.SealsJNI;

/**
 * <b>功能描述：</b>用于执行{@link SealsJNI}接口命令
 */
public abstract class SealsJNITask implements Runnable {

    private final SealsJNI jni;

    protected SealsJNITask() {
        SealsManager manager;
        try {
            manager = SealsManager.getInstance();
        } catch (SealsManager.NotAvailableException e) {
            SealsLog.errorWithThrowable("SealsJNITask", "管理器不可用", e);
            // A null handle marks the task as unusable; run then only logs.
            jni = null;
            return;
        }
        jni = manager.getJni();
    }

    @Override
    public final void run() {
        if (this.jni != null) {
            Runnable buildedTask = buildTask(jni);
            new Handler(Looper.getMainLooper()).post(buildedTask);
        } else {
            SealsLog.error("SealsJNITask", "run: SealsJNI不可用了");
        }
    }

    /**
     * 构建任务，此处可以选择构造Runnable或者直接结束
     *
     * @param jni SealsJNI实例
     * @return Runnable
     */
    protected abstract Runnable buildTask(SealsJNI jni);

}
