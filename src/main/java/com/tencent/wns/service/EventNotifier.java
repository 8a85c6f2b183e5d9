/*
 * Delivers numbered events to a Messenger installed through setMessenger, and sends push
 * broadcasts that are limited to this app's own package. The three shorthand senders all forward
 * to sendEventFull, which packs the arguments into a Message and returns false when no Messenger
 * is set or the send throws. Callers can act on that result; ProcessGuard, for example, exits the
 * process when its event cannot be sent. The two broadcast methods build an Intent on
 * PushHandler.PUSH_ACTION and do not use the Messenger.
 */
package com.tencent.wns.service;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tencent.base.AppContextProvider;
import com.tencent.wns.data.PushData;
import com.tencent.wns.ipc.PushHandler;
import com.tencent.wns.log.WnsLog;

import java.io.Serializable;

/**
 * 事件通知与推送广播
 */
public final class EventNotifier {
    /**
     * Target of every sendEventFull call. It is null until setMessenger runs, and while it is null
     * each event is only logged and reported as failed.
     */
    private static Messenger messenger = null;

    /**
     * Sends event 14 with arg 0 and no extras, and returns the same result as sendEventFull.
     */
    public static final boolean notifyRefresh() {
        return sendEventFull(14, 0, null, null);
    }

    public static final boolean sendEvent(int event, int arg1) {
        return sendEventFull(event, arg1, null, null);
    }

    public static final boolean sendEventWithData(int event, int arg1, Object obj) {
        return sendEventFull(event, arg1, obj, null);
    }

    /**
     * 发送单个事件通知
     * 
     * @param event 事件
     * @param arg 参数1
     * @param obj 参数2
     * @param ext 参数3
     * @return true，成功
     */
    public static boolean sendEventFull(int event, int arg, Object obj, String ext) {
        boolean ret = false;
        if (messenger != null) {
            Message msg = Message.obtain();
            msg.what = event;
            msg.arg1 = arg;
            // How obj is carried depends on its runtime type, checked in this order. A String or a
            // Long goes into the bundle under event.extra, an Integer rides in arg2 with no bundle
            // entry, and any other Serializable goes into the bundle. Anything else is dropped
            // silently; for example obj = 5 sets arg2 = 5, while obj = 5L puts the long 5 in the
            // bundle.
            if (obj != null) {
                if (obj instanceof String) {
                    msg.getData().putString("event.extra", obj.toString());
                } else if (obj instanceof Integer) {
                    msg.arg2 = (Integer) obj;
                } else if (obj instanceof Long) {
                    msg.getData().putLong("event.extra", ((Long)obj).longValue());
                } else if (obj instanceof Serializable) {
                    msg.getData().putSerializable("event.extra", (Serializable) obj);
                }
            }
            if (ext != null) {
                msg.getData().putString("event.extra2", ext);
            }
            // The result is true only when send returns without a RemoteException.
            try {
                messenger.send(msg);
                ret = true;
            } catch (RemoteException e) {
                WnsLog.i("WnsNotify", "sendEvent failed", e);
            }
        } else {
            WnsLog.i("WnsNotify", "sendEvent messenger is null , event=" + event + ",arg1=" + arg
                    + "obj=" + obj + ",ext=" + ext);
        }
        return ret;
    }

    /**
     * 向业务方广播最新的票据
     * 
     * @param tickets 要广播的票据
     * @param uin ticket所属的账户
     */
    public static void broadcastTickets(PushData[] tickets, long uin) {
        Intent intent = new Intent(PushHandler.PUSH_ACTION);
        // setPackage limits the receivers to this app's package. The same intent is then also
        // passed to dispatchIntent.
        intent.setPackage(AppContextProvider.getPackageName());
        PushData.writeToIntent(intent, tickets);
        intent.putExtra("uin", uin);
        // A SecurityException from either delivery is logged and swallowed, so if sendBroadcast
        // throws, dispatchIntent is skipped.
        try {
        	AppContextProvider.sendBroadcast(intent);
        	AppContextProvider.dispatchIntent(intent);
        } catch (SecurityException e) {
            WnsLog.i("WnsNotify", "", e);
        }
    }


    /**
     * 直接广播PUSH请求
     */
    public static void broadcastPush(String cmd, boolean expired) {
        Intent intent = new Intent(PushHandler.PUSH_ACTION);
        intent.setPackage(AppContextProvider.getPackageName());
        // push.type is fixed at 3 on this path. Unlike broadcastTickets, a SecurityException here
        // is not caught.
        intent.putExtra("push.type", 3);
        intent.putExtra("push.data", cmd);
        intent.putExtra("push.expired", expired);
        AppContextProvider.sendBroadcast(intent);
    }

    /**
     * 设置Messenger
     * 
     * @param messenger 设置Messenger
     */
    static void setMessenger(Messenger messenger) {
        // Package-private. Passing null makes every later sendEventFull a logged failure that
        // returns false.
        EventNotifier.messenger = messenger;
    }
}
