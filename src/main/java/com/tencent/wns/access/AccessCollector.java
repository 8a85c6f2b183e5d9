package com.tencent.wns.access;

import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.data.ClientInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the client's access statistics: the latest status code from the service and the
 * records submitted (the last 50 are kept, each also goes to the client log).
 */
public final class AccessCollector {

    private static final AccessCollector INSTANCE = new AccessCollector();
    private static final int MAX_RECORDS = 50;

    public volatile ClientInfo clientConfig;
    public volatile int statusCode;
    private final List<StatRecord> records = new ArrayList<StatRecord>();

    public static AccessCollector getInstance() {
        return INSTANCE;
    }

    public StatRecord newMessage() {
        StatRecord record = new StatRecord();
        ClientInfo info = clientConfig;
        if (info != null) {
            record.put(1, info.appId).put(2, info.qua);
        }
        return record.put(3, statusCode).put(4, System.currentTimeMillis());
    }

    public void submit(StatRecord record) {
        synchronized (records) {
            if (records.size() >= MAX_RECORDS) {
                records.remove(0);
            }
            records.add(record);
        }
        WnsLogger.info("AccessCollector", "stat " + record);
    }
}
