package com.tencent.qt.base.video;

/**
 * The camera side's report data of a broadcast from this device; AVDataReportSelfLive keeps one.
 */
public class cameraDataReport {
}
