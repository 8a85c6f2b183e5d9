// Stand-in for the WNS keep-alive daemon's manager (outside code, com.wns.daemon): it only holds
// the logger that the daemon's base service writes to; no daemon process is started.
package com.wns.daemon.manager;

public final class DaemonManager {

    public interface IDaemonLog {
        void info(String tag, String msg);

        void warn(String tag, String msg);

        void info(String tag, String msg, Throwable e);
    }

    private static volatile IDaemonLog logger;

    private DaemonManager() {
    }

    public static void setLogger(IDaemonLog log) {
        logger = log;
    }

    public static IDaemonLog getLogger() {
        return logger;
    }
}
