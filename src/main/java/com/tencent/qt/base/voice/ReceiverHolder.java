/*
 * A lazily created singleton that keeps one Receiver, built on the first getReceiver call. It also
 * offers static shortcuts to the report manager and connection monitor singletons.
 */
package com.tencent.qt.base.voice;

import com.tencent.qt.base.monitor.ConnectionMonitor;
import com.tencent.qt.base.video.Receiver;
import com.tencent.qt.base.video.dataReportMgr;

public final class ReceiverHolder {
    private static ReceiverHolder instance = null;
    private Receiver receiver = null;

    public static ReceiverHolder getInstance() {

        // Built on the first call; later calls return the same holder.
        if (instance == null)
            instance = new ReceiverHolder();

        return instance;
    }

    public Receiver getReceiver() {
        if (receiver == null)
            receiver = new Receiver();
        return receiver;
    }

    public static dataReportMgr getReportManager() {
        return dataReportMgr.instance();
    }

    public static ConnectionMonitor getMonitor()
    {
        return ConnectionMonitor.getInstance();
    }
}
