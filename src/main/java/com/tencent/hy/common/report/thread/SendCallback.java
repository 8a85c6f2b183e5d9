package com.tencent.hy.common.report.thread;

/** Hears of a report frame that could not be sent, so that it can be sent again later. */
public interface SendCallback {
    void onSendFailed(byte[] data);
}
