/*
 * Counts login failures and room events by firing a monitor URL for each one, stamped with a fixed
 * id and the current time. A lazily created singleton owns the two listeners, and
 * registerListeners subscribes them. Each callback hands its URL to reportUrl, which performs the
 * HTTP POST on the thread manager's sub-thread handler.
 */
package com.tencent.od.kernel.report;

import com.tencent.qt.framework.network.DebugServer;
import android.os.Handler;

import com.tencent.od.common.ODCore;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.threadpool.ThreadManager;
import com.tencent.od.core.ODLoginEvt;
import com.tencent.od.core.protocol.ODEvents;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DataMonitor {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    public static volatile DataMonitor instance = null;

    public final ODLoginEvt.LoginEventListener loginListener = new ODLoginEvt.LoginEventListener() {

        @Override
        public final void onLoginFailed() {
            // Builds the URL by substituting a monitor id and the current millisecond time into
            // the template placeholders.
            DataMonitor.this.reportUrl("http://monitor.example/report/report_vm?monitors=[$ID$]&t=$TIMESTAMP$".replace("$ID$", "2119238").replace("$TIMESTAMP$", String.valueOf(System.currentTimeMillis())));
        }

    };

    public final ODEvents.ODEventListener roomListener = new ODEvents.ODEventListener() {

        @Override
        public final void onEventFired() {
            // Uses the same template as the login listener, with a different monitor id.
            DataMonitor.this.reportUrl("http://monitor.example/report/report_vm?monitors=[$ID$]&t=$TIMESTAMP$".replace("$ID$", "2119239").replace("$TIMESTAMP$", String.valueOf(System.currentTimeMillis())));
        }

    };

    public static DataMonitor getInstance() {
        if (instance == null) {
            synchronized (DataMonitor.class) {
                if (instance == null) {
                    instance = new DataMonitor();
                }
            }
        }
        return instance;
    }

    public final void registerListeners() {
        ODServices.registerEventWithPriority(ODLoginEvt.EVENT_NAME, 3, this.loginListener);
        ODServices.registerEventWithPriority(ODEvents.EVENT_NAME, 3, this.roomListener);
    }

    final boolean reportUrl(final String url) {
        ThreadManager threadManager = (ThreadManager) ODCore.getInstance().pluginManager.getPlugin(ThreadManager.class);
        // Without a ThreadManager plugin or a sub-thread handler, nothing is sent.
        Handler handler = threadManager != null ? threadManager.getSubThreadHandler() : null;
        if (handler == null) {
            return false;
        }
        handler.post(new Runnable(){

            @Override
            public final void run() {
                HttpURLConnection connection = null;
                try {
                    // The URL passes through DebugServer.url before the connection opens.
                    connection = (HttpURLConnection) new URL(DebugServer.url(url)).openConnection();
                    if (connection != null) {
                        connection.setDoOutput(true);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Accept-Charset", "utf-8");
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        // getResponseCode sends the bodyless POST and blocks for the reply; the
                        // outcome is only logged.
                        if (connection.getResponseCode() == 200) {
                            ODLog.d("ODDataMonitor", " report to monitor success,URL = " + url);
                        } else {
                            ODLog.d("ODDataMonitor", "report to monitor failed,URL = " + url);
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e2) {
                } finally {
                    // IOExceptions are ignored, and the connection is still disconnected here.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        // The result is false on both paths, so callers cannot tell whether the request was
        // queued.
        return false;
    }
}
