package com.tencent.qt.base.report;

/**
 * The CDN quality reporter that a watching session creates.
 */
public class VideoCdnQualityReporterHolder extends CdnQualityReporterHolder {
}
