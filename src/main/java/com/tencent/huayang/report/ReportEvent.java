package com.tencent.huayang.report;

import report.proto.ReportItem;

/** One event for {@link ReportClient}: what was done (action) in which part of the app (module). */
public final class ReportEvent {
    public final String module;
    public final String action;

    private ReportEvent(String module, String action) {
        this.module = module;
        this.action = action;
    }

    public static ReportEvent create(String module, String action) {
        return new ReportEvent(module, action);
    }

    ReportItem toItem() {
        ReportItem item = new ReportItem();
        item.module = module;
        item.action = action;
        return item;
    }
}
