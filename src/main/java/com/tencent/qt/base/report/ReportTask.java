package com.tencent.qt.base.report;

import com.tencent.qt.base.log.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One report of the A/V layer: named values that send() writes, with the current session's
 * user and room (see ReportHolder.create), to the log under the tag "AVReport". A task can be
 * filled and sent again; each send starts a fresh record.
 */
public class ReportTask {
    protected final Map<String, Object> values = new LinkedHashMap<String, Object>();

    /**
     * A new, empty report.
     */
    public ReportTask newReport() {
        return new ReportTask();
    }

    public ReportTask builder() {
        return newReport();
    }

    public ReportTask put(String key, Object value) {
        synchronized (values) {
            values.put(key, value);
        }
        return this;
    }

    public ReportTask add(String key, Object value) {
        return put(key, value);
    }

    public ReportTask setBid(String bid) {
        return put("bid", bid);
    }

    public ReportTask setTid(String tid) {
        return put("tid", tid);
    }

    public ReportTask setModule(String module) {
        return put("module", module);
    }

    public ReportTask setAction(String action) {
        return put("action", action);
    }

    public ReportTask module(int module) {
        return put("module", module);
    }

    public ReportTask cmd(int cmd) {
        return put("cmd", cmd);
    }

    public ReportTask subCmd(int subCmd) {
        return put("sub_cmd", subCmd);
    }

    /**
     * Writes the record and empties it; returns what was written.
     */
    public String send() {
        StringBuilder sb = new StringBuilder();
        ReportHolder session = ReportHolder.current;
        if (session != null) {
            sb.append("uin=").append(session.uin).append(" anchor_uin=").append(session.anchorUin)
                    .append(" main_room_id=").append(session.roomId).append(" sub_room_id=").append(session.subRoomId);
        }
        synchronized (values) {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                sb.append(sb.length() > 0 ? " " : "").append(e.getKey()).append('=').append(e.getValue());
            }
            values.clear();
        }
        String record = sb.toString();
        Logger.info("AVReport", record);
        return record;
    }
}
