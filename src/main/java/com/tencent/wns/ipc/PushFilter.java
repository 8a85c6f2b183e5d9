package com.tencent.wns.ipc;

import com.tencent.wns.data.PreferenceHelper;
import com.tencent.wns.data.PushData;
import com.tencent.wns.data.push.PushTimeFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops pushes that were already taken: by the push time acked for the uin ("last_push_time"+uin),
 * and by the add time last taken under a tag (PushTimeFilter).
 */
public final class PushFilter {

    private PushFilter() {
    }

    /** The push time to ack: the latest of the pushes, 0 for none. */
    public static long getAckTime(PushData[] pushes) {
        long time = 0;
        for (PushData p : pushes) {
            time = Math.max(time, p.time);
        }
        return time;
    }

    public static long getLastPushTime(long uin) {
        return PreferenceHelper.getLong("last_push_time" + uin, 0L);
    }

    /** The latest add time of the pushes, 0 for none. */
    public static long getLatestTime(PushData[] pushes) {
        long time = 0;
        for (PushData p : pushes) {
            time = Math.max(time, p.addTime);
        }
        return time;
    }

    /** The pushes newer than the push time acked for the uin. */
    public static PushData[] filterByCacheTime(PushData[] pushes, long uin) {
        long acked = getLastPushTime(uin);
        List<PushData> kept = new ArrayList<PushData>();
        for (PushData p : pushes) {
            if (p.time == 0 || p.time > acked) {
                kept.add(p);
            }
        }
        return kept.toArray(new PushData[0]);
    }

    /** The pushes added after the last one taken under the tag. */
    public static PushData[] filterByAddTime(PushData[] pushes, String tag, PushHandler handler) {
        long last = PushTimeFilter.getInstance().getPushTime(tag);
        List<PushData> kept = new ArrayList<PushData>();
        for (PushData p : pushes) {
            if (shouldSkipCache(p) || p.addTime > last) {
                kept.add(p);
            }
        }
        return kept.toArray(new PushData[0]);
    }

    /** A push without an add time cannot be told from another, so it is neither cached nor deduplicated. */
    public static boolean shouldSkipCache(PushData push) {
        return push.addTime <= 0;
    }
}
