/*
 * Static logging helpers over BaseLogger. Each helper fetches one lazily created WnsLogger and
 * calls log with a fixed level: 1 for verbose, 2 for debug, 4 for info, 8 for warn and 16 for
 * error, with an optional Throwable.
 */
package com.tencent.wns.client;

import com.tencent.base.debug.LogTracer;
import com.tencent.wns.debug.BaseLogger;

public class WnsLogger extends BaseLogger {
    public static volatile WnsLogger instance = null;

    /**
     * Uses double-checked locking; because instance is volatile, other threads see the logger only
     * after it is fully built.
     */
    private static WnsLogger getInstance() {
        if (instance == null) {
            synchronized (WnsLogger.class) {
                if (instance == null) {
                    instance = new WnsLogger();
                }
            }
        }

        return instance;
    }

    public static final void verbose(String module, String message) {
        getInstance().log(1, module, message, (Throwable) null);
    }

    public static final void debug(String module, String message) {
        getInstance().log(2, module, message, (Throwable) null);
    }

    public static final void info(String module, String message) {
        getInstance().log(4, module, message, (Throwable) null);
    }

    public static final void warn(String module, String message) {
        getInstance().log(8, module, message, (Throwable) null);
    }

    public static final void warn(String module, String message, Throwable ex) {
        getInstance().log(8, module, message, ex);
    }

    public static final void error(String module, String message) {
        getInstance().log(16, module, message, (Throwable) null);
    }

    public static final void error(String module, String message, Throwable ex) {
        getInstance().log(16, module, message, ex);
    }

    /**
     * Building a logger registers it as BaseLogger.instance and runs the preference handler once
     * with null arguments. Calling this constructor directly does not set WnsLogger.instance, so
     * getInstance would still build its own logger.
     */
    public WnsLogger() {
        this.tracer = new LogTracer(this.traceConfig);
        BaseLogger.instance = this;
        this.onSharedPreferenceChanged(null, null);
    }
}
