package com.tencent.qt.base.lock;

/**
 * The lock a player holds while it sends its reports.
 */
public final class ReportLock {
}
