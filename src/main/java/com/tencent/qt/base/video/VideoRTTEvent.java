/*
 * Measures packet round-trip times by sequence number. pushPack records a send time, and pollPack
 * matches the arriving sequence and buckets the elapsed milliseconds. Each pushPack first expires
 * at most one entry older than a second, counting it as a gap over 1000 ms. A map that grows past
 * 200 entries is cleared without counting.
 */
package com.tencent.qt.base.video;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class VideoRTTEvent {
    private static final String AVTAG = "AVTRACE";

    /**
     * Maps each sequence number, as a string, to its send time in milliseconds, also as a string.
     */
    private HashMap<String, String> mMap = null;

    private long mGap_0_100_num = 0;
    private long mGap_100_300_num = 0;
    private long mGap_300_600_num = 0;
    private long mGap_600_1000_num = 0;
    private long mGap_morethan_1000_num = 0;

    public VideoRTTEvent() {
        mMap = new HashMap<String, String>(200);
    }

    public long get_Gap_0_100() {
        return mGap_0_100_num;
    }

    public long get_Gap_100_300() {
        return mGap_100_300_num;
    }

    public long get_Gap_300_600() {
        return mGap_300_600_num;
    }

    public long get_Gap_600_1000() {
        return mGap_600_1000_num;
    }

    public long get_Gap_morethan_1000() {
        return mGap_morethan_1000_num;
    }

    /**
     * Checks only the first entry in HashMap iteration order, which is not insertion order. For
     * example, an entry 1500 ms old gives 1500/1000 = 1 and is counted as 2000 ms. A value that
     * fails to parse is silently skipped.
     */
    private void cleanTimeoutNode() {
        Iterator<Map.Entry<String, String>> it = mMap.entrySet().iterator();
        try {
            if (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                long lTime = Long.parseLong(entry.getValue());
                if (((System.currentTimeMillis() - lTime) / 1000) >= 1) {
                    addGap(2000);
                    mMap.remove(entry.getKey());
                }
            }
        } catch (Exception ex) {

        }
    }

    public void pushPack(long launcherPackSeq) {
        String key = String.valueOf(launcherPackSeq);
        cleanTimeoutNode();
        if (null != mMap) {
            mMap.put(key, String.valueOf(System.currentTimeMillis()));
        }
    }

    public void pollPack(long arrivePackSeq) {
        String key = String.valueOf(arrivePackSeq);
        if (null != mMap) {
            // An arrival with no matching entry changes nothing.
            if (mMap.containsKey(key)) {
                String sTime = mMap.get(key);
                if (null == sTime) {
                    return;
                }
                long lTime = Long.parseLong(sTime);
                mMap.remove(key);
                addGap(System.currentTimeMillis() - lTime);
            }
            // Pending entries removed here are not counted in any bucket.
            if (mMap.size() > 200) {
                mMap.clear();
            }
        }
    }

    public void addGap(long l) {
        // Zero or negative times are ignored. 100 goes to 0_100, 101 to 100_300 and 1000 to
        // 600_1000.
        if (l > 0) {
            if (l <= 100) {
                mGap_0_100_num++;
            } else if (l <= 300) {
                mGap_100_300_num++;
            } else if (l <= 600) {
                mGap_300_600_num++;
            } else if (l <= 1000) {
                mGap_600_1000_num++;
            } else {
                mGap_morethan_1000_num++;
            }
        }
    }

    /**
     * Resets only the counters; pending entries stay in the map.
     */
    public void cleanup() {
        mGap_0_100_num = 0;
        mGap_100_300_num = 0;
        mGap_300_600_num = 0;
        mGap_600_1000_num = 0;
        mGap_morethan_1000_num = 0;
    }
}
