/*
 * Static logging front end that forwards every call to one shared AbstractLogger. init(logName,
 * logDir) installs a FileLogger. Until then, ensureLogger installs a logger whose methods do
 * nothing and return 0, so calls made earlier are dropped instead of failing. A later init
 * replaces that placeholder, but earlier lines are not replayed. Level methods pass the numbers 0
 * (info) through 4 (fatal), and the short aliases only delegate.
 */
package com.tencent.od.common.log;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.od.common.ODThreads;

public final class ODLog {
    /**
     * Set on the first logEnterRoomTime call and never reset, so every later timing is measured
     * from that call.
     */
    private static long startTime = 0L;

    public enum LogReportStrategy {
        STRATEGY_SELECTFILE_BY_TIME_INNAME,
        STRATEGY_SELECTFILE_BY_MODIFYTIME
    }

    /**
     * 用给定的两个路径创建文件日志
     */
    public static synchronized void init(final String logName, final String logDir) {
        logger = new FileLogger(logName, logDir);
    }

    public static void addLogDir(final String logDir, final LogReportStrategy strategy) {
        ensureLogger();
        logger.addLogDir(logDir, strategy);
    }

    /**
     * Reaches the file logger only if init(logName, logDir) ran first; otherwise it goes to the
     * do-nothing logger.
     */
    public static void init(final long targetId) {
        try {
            ensureLogger();
            // Calls the logger's init with the target id. Any exception is printed and swallowed.
            logger.init(targetId);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportLog(final Long startTime, final Long endTime) {
        ensureLogger();
        // endTime is unboxed to a long for reportLog, so it must not be null.
        logger.reportLog(startTime, endTime);
    }

    public static final int logInfo(final String tag, final String msg) {
        ensureLogger();
        return logger.printLog(tag, msg, 0);
    }

    public static final int logDebug(final String tag, final String msg) {
        ensureLogger();
        return logger.printLog(tag, msg, 1);
    }

    public static final int logDebugWithThrowable(final String tag, final String msg,
                                                  final Throwable tr) {
        ensureLogger();
        return logger.printLogWithStack(tag, msg, tr, 1);
    }

    public static final int logWarn(final String tag, final String msg) {
        ensureLogger();
        return logger.printLog(tag, msg, 2);
    }

    public static final int logError(final String tag, final String msg) {
        ensureLogger();
        return logger.printLog(tag, msg, 3);
    }

    public static final int logFatal(final String tag, final String msg) {
        ensureLogger();
        return logger.printLog(tag, msg, 4);
    }

    public static final int logFatalWithThrowable(final String tag, final String msg,
                                                  final Throwable tr) {
        ensureLogger();
        return logger.printLogWithStack(tag, msg, tr, 4);
    }

    // The short names that other callers use for the methods above
    public static final int d(final String tag, final String msg) {
        return logDebug(tag, msg);
    }

    public static final int debug(final String tag, final String msg) {
        return logDebug(tag, msg);
    }

    public static final int info(final String tag, final String msg) {
        return logInfo(tag, msg);
    }

    public static final int warn(final String tag, final String msg) {
        return logWarn(tag, msg);
    }

    public static final int e(final String tag, final String msg) {
        return logError(tag, msg);
    }

    public static final int error(final String tag, final String msg) {
        return logError(tag, msg);
    }

    public static final int f(final String tag, final String msg) {
        return logFatal(tag, msg);
    }

    public static final int exception(final String tag, final String msg, final Throwable tr) {
        return logFatalWithThrowable(tag, msg, tr);
    }

    public static void trace(String msg) {
        logEnterRoomTime(msg);
    }

    /**
     * Checks for null itself instead of calling ensureLogger, so a flush before any logging
     * creates nothing.
     */
    public static void flush() {
        if (logger != null) {
            logger.flush();
        }
    }

    // 未初始化时使用什么都不做的日志实现
    private static synchronized void ensureLogger() {
        // The check and the creation run under the class lock, which init also takes, so a
        // placeholder cannot overwrite a logger that init has installed.
        if (logger == null) {
            logger = new AbstractLogger() {
                @Override
                public void init(long targetId) {

                }

                @Override
                public void addLogDir(String logDir, LogReportStrategy strategy) {

                }

                @Override
                public void reportLog(Long startTime, long endTime) {

                }

                @Override
                protected int printLog(String tag, String msg, int level) {
                    return 0;
                }

                @Override
                protected int printLogWithStack(String tag, String msg, Throwable tr, int level) {
                    return 0;
                }

                @Override
                void enqueueLine(String tag, String line, int level) {

                }

                @Override
                public void flush() {

                }
            };
        }
    }

    /**
     * Volatile so that a logger installed by one thread is seen by readers outside the
     * synchronized methods, such as flush and the posted runnable.
     */
    private static volatile AbstractLogger logger = null;

    public static void logEnterRoomTime(String msg) {
        ensureLogger();
        if(startTime == 0L) {
            startTime = System.nanoTime();
        }
        // Nanoseconds are divided by 1e9 to give seconds as a double, e.g. 1,500,000,000 ns gives
        // "1.5秒"; the first call prints 0.0.
        final String logMsg = msg +" LoginActivity启动后:" +  (System.nanoTime()-startTime)/1e9 + "秒";
        // The Bugly line is written at once on the calling thread, so it still appears if posting
        // to the sub thread throws.
        BuglyLog.i("buglyEnterRoom", logMsg);
        try {
            ODThreads.postToSubThread(new Runnable() {
                @Override
                public void run() {
                    // Reads logger when the task runs, so if init replaced it in the meantime, the
                    // line goes to the new logger at level 2.
                    logger.enqueueLine("buglyEnterRoom", logMsg, 2);
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
