package com.tencent.qt.base.log;

/**
 * Where Logger writes once a sink is set (the app's own log).
 */
public interface LoggerSink {
    int log(String tag, String message, Object... args);

    int warn(String tag, String message, Object... args);

    int error(String tag, String message, Object... args);

    int logThrowable(Throwable throwable);
}
