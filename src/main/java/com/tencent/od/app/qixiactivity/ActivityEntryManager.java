/*
 * Fetches the activity list from the server over ODCSChannel and caches it as ActivityEntry
 * objects keyed by id. After each change it posts an event under Constants.TAG, so listeners such
 * as ActivityEntryBar re-read entries. init creates a main-thread Handler and starts the first
 * request; the handler must exist before a request ends, because finishRequest schedules the next
 * poll on it. The requesting flag allows one request at a time, and every reply or timeout path
 * reschedules the next poll. refresh cancels the pending poll and requests at once, while release
 * drops pending polls and empties the cache.
 */
package com.tencent.od.app.qixiactivity;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.ActivityListRequest;
import com.tencent.jungle.love.proto.nano.ActivityListResponse;
import com.tencent.jungle.love.proto.nano.MessageInfo;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.manager.BaseKernelManager;

import java.util.LinkedHashMap;

public class ActivityEntryManager extends BaseKernelManager {
    private static final String TAG = ActivityEntryManager.class.getSimpleName();
    /**
     * Keyed by MessageInfo.status, the same value ActivityEntry stores as its id. It stays null
     * until the first non-empty reply, and ActivityEntryBar reads it directly.
     */
    LinkedHashMap<Integer, ActivityEntry> entries;
    private Handler handler;
    private boolean requesting;

    public static class Constants {
        public static final String TAG = Constants.class.getSimpleName();
    }

    // Ends the running request and polls the server again after five minutes.
    private void finishRequest() {
        // The flag check means a repeated call schedules no second poll for the same request.
        if (this.requesting) {
            this.requesting = false;
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestActivityList();
                }
            }, 300000L);
        }
    }

    final void requestActivityList() {
        if (this.requesting) {
            return;
        }
        this.requesting = true;

        ODLog.logDebug(TAG, "开始从服务器获取活动数据...");

        byte[] requestData = MessageNano.toByteArray(new ActivityListRequest());
        ODCSChannel.sendRequest(requestData, 8012, new ODCSChannel.SendCallback() {
            public boolean onDataWithStatus(byte[] data, byte[] echoData, int state, int code, String message) {
                ODLog.logDebug(TAG, "updateActivityInfoFromServer get reply : errCode = " + code + ", errMsg = " + message);
                if (code == 0) {
                    try {
                        ActivityListResponse response = MessageNano.mergeFrom(new ActivityListResponse(), data, 0, data.length);
                        MessageInfo[] activities = response.activities;
                        // An empty or missing list empties the cache in place and still posts the
                        // event, so listeners remove their icons.
                        if ((activities == null) || (activities.length == 0)) {
                            if (ActivityEntryManager.this.entries != null) {
                                ActivityEntryManager.this.entries.clear();
                            }
                            ODServices.postEventArgs(ActivityEntryManager.Constants.TAG, (Object[]) null);

                            ActivityEntryManager.this.finishRequest();

                            return true;
                        }

                        LinkedHashMap<Integer, ActivityEntry> newEntries = new LinkedHashMap(activities.length);
                        int count = activities.length;
                        for (int i = 0; i < count; i++) {
                            MessageInfo info = activities[i];
                            if (info != null) {
                                // If a later record has the same status, it replaces the earlier
                                // value and keeps the earlier record's position in the iteration
                                // order.
                                newEntries.put(info.status, new ActivityEntry(info));
                            }
                        }

                        // The new map is fully built before it replaces the field. The old map is
                        // then cleared.
                        LinkedHashMap<Integer, ActivityEntry> oldEntries = ActivityEntryManager.this.entries;
                        ActivityEntryManager.this.entries = newEntries;
                        if (oldEntries != null) {
                            oldEntries.clear();
                        }
                        ODServices.postEventArgs(ActivityEntryManager.Constants.TAG, (Object[]) null);
                    } catch (InvalidProtocolBufferNanoException e) {
                        e.printStackTrace();
                    }
                }
                ActivityEntryManager.this.finishRequest();
                return true;
            }


            public boolean onRawData(byte[] data, int flags) {
                ODLog.logDebug(TAG, "updateActivityInfoFromServer timeout!");
                // Logged as a timeout. Ending the request here keeps polling going and lets later
                // requests run.
                ActivityEntryManager.this.finishRequest();
                return true;
            }
        });
    }

    @Override
    public final void init() {
        this.handler = new Handler(Looper.getMainLooper());
        requestActivityList();
    }

    @Override
    public final void release() {
        // Passing null removes every pending poll posted on this handler.
        this.handler.removeCallbacksAndMessages(null);
        if (this.entries != null) {
            this.entries.clear();
        }
    }

    public final void refresh() {
        // While a request is in flight this does nothing. The end of that request schedules the
        // next poll.
        if (this.requesting) {
            return;
        }
        this.handler.removeCallbacksAndMessages(null);
        requestActivityList();
    }
}
