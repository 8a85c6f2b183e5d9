package com.tencent.od.common.log;

/**
 * What ODLog writes through: FileLogger once ODLog.init ran, a do-nothing logger before.
 */
public abstract class AbstractLogger {
    public abstract void init(long targetId);

    public abstract void addLogDir(String logDir, ODLog.LogReportStrategy strategy);

    public abstract void reportLog(Long startTime, long endTime);

    protected abstract int printLog(String tag, String msg, int level);

    protected abstract int printLogWithStack(String tag, String msg, Throwable tr, int level);

    abstract void enqueueLine(String tag, String line, int level);

    public abstract void flush();
}
