package com.tencent.wns.heartbeat;

/** Decides, by heartbeat type, which heartbeats restart the heartbeat period and which are retried. */
public abstract class HeartbeatStrategy {

    public abstract boolean needsHeartbeat(byte type);

    public abstract boolean needsRetry(byte type);
}
