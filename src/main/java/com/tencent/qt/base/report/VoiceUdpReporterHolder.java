package com.tencent.qt.base.report;

/**
 * The voice channel's failure reports: a disconnect, a join timeout and a heartbeat timeout,
 * each filled by numbered fields and sent on its own.
 */
public class VoiceUdpReporterHolder {
    private final ReportTask disconnect = new ReportTask();
    private final ReportTask joinTimeout = new ReportTask();
    private final ReportTask heartbeatTimeout = new ReportTask();

    public VoiceUdpReporterHolder putDisconnect(int field, String value) {
        disconnect.put(String.valueOf(field), value);
        return this;
    }

    public void sendDisconnect() {
        disconnect.put("event", "disconnect").send();
    }

    public VoiceUdpReporterHolder putJoinTimeout(int field, String value) {
        joinTimeout.put(String.valueOf(field), value);
        return this;
    }

    public void sendJoinTimeout() {
        joinTimeout.put("event", "join_timeout").send();
    }

    public VoiceUdpReporterHolder putHeartbeatTimeout(int field, String value) {
        heartbeatTimeout.put(String.valueOf(field), value);
        return this;
    }

    public void sendHeartbeatTimeout() {
        heartbeatTimeout.put("event", "heartbeat_timeout").send();
    }
}
