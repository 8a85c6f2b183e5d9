package com.tencent.qt.base.report;

/**
 * The video frame gap report of a session, filled with add and sent with send.
 */
public class VideoGapReporterHolder extends ReportHolder {
}
