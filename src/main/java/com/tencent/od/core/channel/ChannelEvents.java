package com.tencent.od.core.channel;

/**
 * The event that the CS channel posts when a request failed on a channel error; the data counts
 * the flags of the request that failed.
 */
public final class ChannelEvents {
    public static final String EVENT_NAME = "event_cs_channel_error";

    public static final class EventData {
        public int count;
    }

    private ChannelEvents() {
    }
}
