/*
 * Callback that receives sync log text as one string.
 */
package com.tencent.qt.base.common;

public interface LogSink {
    void Synclog(String content);
}
