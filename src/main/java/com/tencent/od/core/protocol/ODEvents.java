/*
 * Defines a single event key and a listener base class that turns events with that key into
 * onEventFired calls, along with a counter payload class.
 */
package com.tencent.od.core.protocol;

import com.tencent.od.common.eventcenter.EventListener;

public class ODEvents {

    /*
     * 需要接收事件的监听器实现这个类
     */
    public abstract static class ODEventListener implements EventListener {
        /**
         * The param object is ignored, and events under any other key produce no call.
         */
        @Override
        public final void onEvent(String evt, Object param) {
            if (evt.equals(EVENT_NAME)) {
                onEventFired();
            }
        }

        public abstract void onEventFired();
    }

    public static final String EVENT_NAME = ODEvents.class.getName();

    /*
     * 通知的数据
     */
    public static final class EventData {
        /**
         * Set to 0 by the constructor; callers fill it in.
         */
        public int count;

        public EventData() {
            count = 0;
        }
    }
}
