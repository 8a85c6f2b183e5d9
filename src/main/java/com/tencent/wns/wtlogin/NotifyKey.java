package com.tencent.wns.wtlogin;

/** The pending-task key of a wtlogin notice, "Notify#<cmd>". */
final class NotifyKey {

    private NotifyKey() {
    }

    static String build(int cmd) {
        return "Notify#" + cmd;
    }
}
