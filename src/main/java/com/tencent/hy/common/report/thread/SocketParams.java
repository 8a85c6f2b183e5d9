package com.tencent.hy.common.report.thread;

/** The settings of a report connection; a SocketConnector holds one. */
public final class SocketParams {
}
