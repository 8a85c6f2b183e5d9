package com.tencent.wns.data;

import android.content.Intent;

/**
 * One push from the server: when it was sent and added, its payload, where it came from and its
 * flag. It travels to the client in the push broadcast's extras.
 */
public class PushData {

    public long time;
    public long addTime;
    public byte[] data;
    public byte src;
    public byte flag;

    public static PushData create() {
        return new PushData();
    }

    public static PushData obtain() {
        return new PushData();
    }

    /** Writes the pushes as PushReceiver reads them ("push.type" 1, "push.count", "push.time0", ...). */
    public static void writeToIntent(Intent intent, PushData[] pushes) {
        intent.putExtra("push.type", 1);
        intent.putExtra("push.count", pushes.length);
        for (int i = 0; i < pushes.length; i++) {
            intent.putExtra("push.time" + i, pushes[i].time);
            intent.putExtra("push.data" + i, pushes[i].data);
            intent.putExtra("push.addTime" + i, pushes[i].addTime);
            intent.putExtra("push.src" + i, pushes[i].src);
            intent.putExtra("push.flag" + i, pushes[i].flag);
        }
    }
}
