package com.tencent.qt.base.report;

/**
 * The audio frame gap report of a session: builder() starts one report.
 */
public class AudioGapReporterHolder extends ReportTask {
}
