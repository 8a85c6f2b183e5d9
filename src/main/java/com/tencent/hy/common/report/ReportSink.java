package com.tencent.hy.common.report;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * The beacon event reporter, registered as the "beacon_report" service: events by id, with a
 * result, with parameters, or timed between a begin and an end. report, reportEvent and mark are
 * the names its callers also give to trackEventResult, trackEventWithParams and trackTimedEvent.
 * setUid names the signed-in user of the events that follow; reportActivity reports a page's start
 * with the install channel.
 */
public interface ReportSink {

    void initBeacon(Context context, String appKey);

    void trackEvent(String id);

    void trackEventResult(String id, boolean success);

    void trackEventWithParams(String id, Map<String, String> params);

    void trackTimedEvent(String id, boolean isBegin);

    void setUid(String uid);

    void reportActivity(Activity activity, String channel);

    default void report(String id, boolean success) {
        trackEventResult(id, success);
    }

    default void reportEvent(String id, Map<String, String> params) {
        trackEventWithParams(id, params);
    }

    default void mark(String id, boolean isBegin) {
        trackTimedEvent(id, isBegin);
    }
}
