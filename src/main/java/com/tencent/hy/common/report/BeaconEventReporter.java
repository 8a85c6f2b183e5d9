/*
 * Implements ReportSink by passing events, the user ID and the channel to static calls on a_2, and
 * times events itself: a begin stores the current time under the event name in startTimes, and a
 * matching end sends the elapsed milliseconds.
 */
package com.tencent.hy.common.report;

import android.app.Activity;
import android.content.Context;

import com.tencent.beacon.event.a_2;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过Beacon SDK上报事件
 */
public final class BeaconEventReporter implements ReportSink
{

    /**
     * @字段说明	参数列表
     * Key        事件名
     * Value    事件开始时间
     */
    private HashMap<String, Long> startTimes = new HashMap<String, Long>();
    
    /**
     * 上一次事件时间
     */
    private long lastEventTime = 0;


    @Override
    public final void initBeacon(Context context, String appKey) {
        a_2.d();
        a_2.a(context);
        a_2.b(appKey);
    }


    @Override
    public final void trackEvent(String id) {
    	a_2.a(id);
    }

    /**
     * Untimed events pass -1L as the duration, here and in trackEventWithParams and
     * reportActivity.
     */
    @Override
    public final void trackEventResult(String id, boolean res) {
    	sendEvent(id, res, -1L, null);
    }

    @Override
    public final void trackEventWithParams(String id, Map<String, String> map) {
    	sendEvent(id, true, -1L, map);
    }

    @Override
    public final void setUid(String uid) {
        a_2.setUserID(uid);
    }

    /** The channel goes with every later event; the start is sent as "ActivityStart" with the page's class. */
    @Override
    public final void reportActivity(Activity activity, String channel) {
        a_2.setChannelID(channel);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("activity", activity.getClass().getName());
        sendEvent("ActivityStart", true, -1L, params);
    }

    @Override
    public final void trackTimedEvent(String id, boolean isBegin) {
        lastEventTime = System.currentTimeMillis();
        if(isBegin){
            if (startTimes.containsKey(id)) {
                startTimes.remove(id);
            }
            // A repeated begin replaces the earlier start time.
            startTimes.put(id, lastEventTime);
        } else {
            if (startTimes.containsKey(id)) {
                // The start time stays in the map after an end, so a second end measures from the
                // same begin; for example, a begin at 1000 ms and an end at 1500 ms sends 500.
                long startTime = startTimes.get(id);
                sendEvent(id, true, lastEventTime - startTime, null);
            } else {
                // An end with no recorded begin is sent as a failed event without a duration.
                sendEvent(id, false, -1L, null);
            }
        }
    }
    
    
    private static void sendEvent(String key, boolean sus, long duration, Map<String, String> map){
    	a_2.a(key, sus, duration, -1L, map, false);
    }
}
