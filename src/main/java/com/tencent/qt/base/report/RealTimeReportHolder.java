package com.tencent.qt.base.report;

/**
 * The real-time error reports of a session: builder() starts one, with module, cmd and sub cmd.
 */
public class RealTimeReportHolder extends ReportTask {
}
