package com.tencent.qt.base.report;

/**
 * The reports of one watching session: create() starts the session (its user, anchor and rooms go
 * into every report sent from then on) and keeps the session's reporters. A holder is also a
 * report itself.
 */
public class ReportHolder extends ReportTask {
    static volatile ReportHolder current;

    public long uin;
    public long anchorUin;
    public long roomId;
    public long subRoomId;
    public VideoGapReporterHolder videoGap;
    public AudioGapReporterHolder audioGap;
    public VideoCdnQualityReporterHolder videoCdnQuality;
    public VoiceUdpReporterHolder voiceUdp;
    public ReportTaskHolder reportTask;
    public RealTimeReportHolder realTime;
    public ConnectionInfoHolder connectionInfo;

    /**
     * The session's holder: the one already made for the same user, anchor and rooms (so its
     * reporters are kept), else a new one that becomes current.
     */
    public static synchronized ReportHolder create(long uin, long anchorUin, long roomId, long subRoomId) {
        ReportHolder holder = current;
        if (holder == null || holder.uin != uin || holder.anchorUin != anchorUin
                || holder.roomId != roomId || holder.subRoomId != subRoomId) {
            holder = new ReportHolder();
            holder.uin = uin;
            holder.anchorUin = anchorUin;
            holder.roomId = roomId;
            holder.subRoomId = subRoomId;
            current = holder;
        }
        return holder;
    }
}
