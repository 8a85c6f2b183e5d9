package com.tencent.hy.kernel.net;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Schedules the hello task that keeps the proxy connection alive: once every period in timeUnit.
 */
public final class NetClient {
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    public ScheduledFuture<?> future;
    public final long period = 1;
    public final TimeUnit timeUnit;

    public NetClient(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }
}
