package com.tencent.qt.base.report;

/**
 * The session reports of watching and broadcasting: newReport() starts one.
 */
public class ReportTaskHolder extends ReportTask {
}
