package com.tencent.qt.base.report;

/**
 * The connection info report of a session, filled with add and sent with send.
 */
public class ConnectionInfoHolder extends ReportHolder {
}
