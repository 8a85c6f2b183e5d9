/*
 * Receives push broadcasts and handles them on a background handler, branching on the "push.type"
 * extra. Type 1 rebuilds PushData items from indexed extras, drops duplicates with two filters,
 * delivers the rest to onPushesReceived, then stores the ack time and asks the service to ack it.
 * Type 3 calls onPushExpired, and type 2 calls onFlush, which is final and empty here. Subclasses
 * supply the other PushHandler methods, including the service host used for the ack.
 */
package com.tencent.wns.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.client.WnsServiceHost;
import com.tencent.wns.data.PreferenceHelper;
import com.tencent.wns.data.PushData;
import com.tencent.wns.data.push.PushTimeFilter;
import com.tencent.wns.log.WnsLog;

public abstract class PushReceiver extends BroadcastReceiver implements PushHandler{
	
	
    /**
     * Final so subclasses cannot bypass the background posting. The intent is captured as a final
     * local for the Runnable, which keeps parsing, filtering and the IPC ack off the thread that
     * calls onReceive (by default the main thread).
     */
    @Override
    public final void onReceive(Context context, final Intent intent) {
        // 在后台线程中处理推送
    	com.tencent.base.os.BackgroundThread.getHandler().post(new Runnable() {
            @Override
            public final void run() {
                // The receiver is its own handler, so these calls reach the subclass's
                // implementations.
                PushHandler handler = PushReceiver.this;
                // A null intent or any other action goes to the final else and is only logged.
                if (intent != null && PushHandler.PUSH_ACTION.equals(intent.getAction())) {
                    try {
                        // A missing type reads as 0, which matches no branch, so such an intent is
                        // silently ignored.
                        int pushtype = intent.getIntExtra("push.type", 0);
                        if (pushtype == 1) {//普通消息

                            final long uin = intent.getLongExtra("uin", 0);

                            int i = 0;
                            // Items are keyed by index suffix, e.g. with "push.count" 2 the fields
                            // are read from "push.time0", "push.time1" and so on. A count of 0
                            // yields an empty array.
                            int count = intent.getIntExtra("push.count", 0);
                            PushData[] pushes = new PushData[count];

                            for (i = 0; i < count; i++) {
                                String si = String.valueOf(i);
                                PushData data = PushData.create();
                                data.time = intent.getLongExtra("push.time" + si, 0);
                                // Stays null if the extra is absent.
                                data.data = intent.getByteArrayExtra("push.data" + si);
                                data.addTime = intent.getLongExtra("push.addTime" + si, 0);
                                data.src = intent.getByteExtra("push.src" + si, (byte) 0);
                                data.flag = intent.getByteExtra("push.flag" + si, (byte) 0);
                                pushes[i] = data;
                            }

                            // Taken from all received pushes before filtering, so pushes dropped
                            // as duplicates still count toward the ack.
                            long ackPushTime = PushFilter.getAckTime(pushes);
                            PushData[] pushes2 = PushFilter.filterByCacheTime(pushes, uin);

                            WnsLog.log(4, "PushUtil", "cache filterByCacheTime dupcount = " + count
                                    + ", push count=" + (count - pushes2.length), null);

                            // Rebased to the remaining size so the next log shows only what the
                            // add-time filter removed. For example, 5 received with 1 dropped by
                            // cache gives 4 here, and if 2 more are dropped the log shows 2.
                            count = pushes2.length;
                            // Uses the same uin + "mainShare" key that is later advanced in
                            // PushTimeFilter.
                            pushes2 = PushFilter.filterByAddTime(pushes2, uin + "mainShare", handler);
                            WnsLog.log(4, "PushUtil", "filterByAddTime push count=" + (count - pushes2.length), null);

                            // Delivery happens before any ack, and its boolean result is ignored.
                            handler.onPushesReceived(pushes2);

                            if (ackPushTime > 0) {
                                long lastPushTime = PushFilter.getLastPushTime(uin);
                                // The stored last_push_time only moves forward; an older ack time
                                // leaves it unchanged.
                                if (lastPushTime < ackPushTime) {
                                    PreferenceHelper.putLong("last_push_time" + uin, ackPushTime).commit();
                                }

                                long latestTime = PushFilter.getLatestTime(pushes2);
                                String tag = uin + "mainShare";
                                // Same forward-only rule for the filter's high-water mark, using
                                // the newest delivered push rather than the ack time.
                                if (PushTimeFilter.getInstance().getPushTime(tag) < latestTime) {
                                    PushTimeFilter.getInstance().setPushTime(tag, latestTime);
                                }

                                WnsLog.log(4, "PushUtil", "acking push time = " + ackPushTime + ",uin=" + uin, null);
                                WnsServiceHost host = handler.getServiceHost();
                                // When the service is not connected the ack is only logged, with
                                // no retry here.
                                if (host.isConnected()) {
                                    try {
                                        host.service.ackPush(ackPushTime, uin);
                                    } catch (RemoteException e) {
                                    	WnsLogger.error("WnsClient", "", e);
                                    }
                                } else {
                                	WnsLogger.info("WnsClient","service not available, client ack push failed");
                                }
                            } else {
                                WnsLog.log(4, "PushUtil",
                                        "didn't send ack to wns, " +
                                                "ack=true," +
                                                "pushes.len=" + pushes2.length +
                                                ", time = " + ackPushTime,
                                        null);

                            }
                        } else if (pushtype == 3) {//过期消息
                            boolean needSearch = intent.getBooleanExtra("push.expired", false);
                            String msg = intent.getStringExtra("push.data");
                            handler.onPushExpired();
                        } else if (pushtype == 2) {
                            // Reaches the final no-op onFlush below.
                            handler.onFlush();
                        }
                    } catch (Throwable e) {
                        // Any failure in parsing, filtering or callbacks is logged at level 16 and
                        // swallowed, so the posted task ends quietly.
                        WnsLog.log(16, "PushUtil", "", e);
                    }
                } else {
                    WnsLog.log(4, "PushUtil", "recv unknown intent = " + intent, null);
                }
            }
        });
    }


	/**
	 * Final and empty, so type-2 broadcasts have no effect in subclasses.
	 */
	@Override
	public final void onFlush() {
	}
    
}
