package com.tencent.od.common.log;

/**
 * What ODLog writes through: FileLogger once ODLog.init ran, a do-nothing logger before.
 */
public abstract class AbstractLogger {
    public abstract void init(long maxLogSize);

    public abstract void addLogDir(String tag, ODLog.LogReportStrategy strategy);

    public abstract void reportLog(Long retention, long retentionCount);

    protected abstract int printLog(String tag, String msg, int level);

    protected abstract int printLogWithStack(String tag, String msg, Throwable tr, int level);

    abstract void enqueueLine(String tag, String line, int level);

    public abstract void flush();
}
