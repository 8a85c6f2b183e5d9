/*
 * Forwards value changes to the native SDK. On the thread running the task, it drops every pair
 * whose key is not in the data binding's bound keys. It then returns a Runnable that calls
 * onValueChange for each remaining pair, in list order, on the main thread.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.SealsDataBinding;
import com.tencent.hy.module.seals.SealsLog;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.pb.SealsProtocol.KeyValueMap;
import com.tencent.sealsplatformteam.cppsdk.SealsJNI;

import java.util.Iterator;
import java.util.List;

/**
 * <b>功能描述：</b>值变更通知任务<br><br>
 */

public final class ValueChangeTask extends SealsJNITask {

    /**
     * This is the caller's list itself, and buildTask removes entries from it. The list must
     * therefore be modifiable, and not shared with code that expects it unchanged.
     */
    final List<KeyValueMap> values;

    public ValueChangeTask(List<KeyValueMap> values) {
        this.values = values;
    }

    @Override
    protected final Runnable buildTask(final SealsJNI jni) {
        Iterator<KeyValueMap> iterator = values.iterator();
        SealsDataBinding dataBinding;
        try {
            dataBinding = SealsManager.getInstance().dataBinding;
        } catch (SealsManager.NotAvailableException e) {
            SealsLog.errorWithThrowable("ValueChangeProcessTask", "管理器不可用", e);
            return null;
        }
        while (iterator.hasNext()) {
            KeyValueMap kv = iterator.next();
            // 只保留已注册的标识
            String key = kv.key.get();
            if (!dataBinding.boundKeys.contains(key)) {
                iterator.remove();
            }
        }
        return new Runnable() {
            @Override
            public final void run() {
                for (KeyValueMap kv : values) {
                    String key = kv.key.get();
                    String value = kv.value.get();
                    jni.onValueChange(key, value);
                }
            }
        };
    }

}
