package com.tencent.hy.common.report;

import android.content.Context;

/**
 * How HuayangReporter reports, registered as the "report_option" service before its first use:
 * the report server, the identifiers a report takes when it names none, and whether each report
 * also goes to the beacon reporter.
 */
public final class ReportOption {
    public String serverHost;
    public int port;
    public Context context;
    public String defaultBid;
    public String defaultTid;
    public String defaultOpername;
    public String defaultModule;
    public String defaultAction;
    public boolean beaconEnabled;
}
