package com.tencent.wns.data;

/** Names and kinds that the WNS service and its clients share. */
public final class Const {

    private Const() {
    }

    /** How the business signs in: as an IM-style account (logout tells the server) or simply. */
    public enum BusinessType {
        IM,
        SIMPLE
    }

    public static final class PushAction {
        public static final String PUSH_RECEIVED = "com.tencent.wns.push.RECEIVED";
        public static final String DETECT_NET = "com.tencent.wns.push.DETECT_NET";
    }

    public static final class Broadcast {
        public static final String ACTION_NEW_PUSH = "com.tencent.wns.broadcast.NEW_PUSH";
    }
}
