package com.tencent.qt.base.report;

/**
 * The CDN connection quality reports of a session (audio and video).
 */
public class CdnQualityReporterHolder extends ReportTask {
}
