package com.tencent.od.core;

/**
 * What the CS channel hands to the rest of the app: each server push is posted as the
 * "event_svr_push" event with a PushEventData, which BinaryMessageListeners receive.
 */
public final class ChannelCore {

    /** One push of the server: its command id and its body. */
    public static final class PushEventData {
        public int cmd;
        public byte[] data;
    }

    private ChannelCore() {
    }
}
