package com.tencent.od.kernel.report;

/**
 * The common fields of the device report that is sent after login: where the app came from, its
 * versions, the screen size and the boot counters.
 */
public final class ReportParams {
    public int fromId;
    public int shellVersion;
    public String sourceVersion;
    public int screenWidth;
    public int screenHeight;
    public int bootCycle;
    public int bootDayCycle;
    public int channelId;
}
