/*
 * Records which data keys the native layer has bound, and queues a pull of their current values on
 * the executor on each bind; unbinding only removes keys and sends no request.
 */
package com.tencent.hy.module.seals;

import com.tencent.hy.module.seals.channel.Channel;
import com.tencent.hy.module.seals.task.PullDataByKeyTask;
import com.tencent.sealsplatformteam.cppsdk.SealsJNI;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

public final class SealsDataBinding implements SealsJNI.DataBinding {
    /**
     * A HashSet, so binding a key twice keeps one entry, and a single unbind removes it even after
     * two binds.
     */
    public final  Set<String>                boundKeys = new HashSet<String>();
    private final ScheduledExecutorService   executor;
    private final Channel                    channel;

    public SealsDataBinding(ScheduledExecutorService executor, Channel channel) {
        this.executor = executor;
        this.channel = channel;
    }

    @Override
    public final void bindKeys(String[] keys) {
        if (keys.length == 1) {
            boundKeys.add(keys[0]);
        } else {
            boundKeys.addAll(Arrays.asList(keys));
        }
        // The pull covers the whole keys array, so rebinding a key already held fetches its value
        // again.
        executor.submit(new PullDataByKeyTask(executor, channel, keys));
    }

    @Override
    public final void unbindKeys(String[] keys) {
        if (keys.length == 1) {
            boundKeys.remove(keys[0]);
        } else {
            boundKeys.removeAll(Arrays.asList(keys));
        }
    }
}
