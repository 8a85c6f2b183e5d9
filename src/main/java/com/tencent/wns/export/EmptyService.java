/*
 * A foreground daemon service that, on every start not flagged "internal_start", works out a scene
 * code from the intent, starts WnsMain once per service instance, and reports the scene on a
 * sampled basis. A start with scene 2 and a uin of at least 10000 posts message 0 to a main-looper
 * handler. That handler checks the current servant's uin, login and connection state and then
 * either broadcasts a result code at once, or waits for a push. While it waits, a pending message
 * 2 acts as a timeout, and a local push-received broadcast (message 1) ends the wait early. The
 * handler, lastPushUin and the pending timeout are static, so they are shared by all instances and
 * starts.
 */
package com.tencent.wns.export;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.AppContextProvider;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.Const;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.report.ProtocolManager;
import com.tencent.wns.service.AbstractBizServant;
import com.tencent.wns.service.BizServantHolder;
import com.wns.daemon.manager.DaemonManager;
import com.wns.daemon.service.ForegroundDaemonService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmptyService extends ForegroundDaemonService {

    /**
     * Push entries whose "pushtype" is not in this list are logged and skipped by
     * parsePushActData.
     */
    private static final List<Integer> pushActTypes = Arrays.asList(1, 2, 4);
    /**
     * Both values are read once, when the class loads. The wait for a paired push is delay × times
     * milliseconds; with the defaults this is 1500 × 6 = 9000 ms.
     */
    private static final long pushActiveCheckDelay = ConfigManager.getInstance().getLongConfig(
            "PushActiveCheckDelay", 1500L);
    private static final int pushActiveCheckTimes = (int) ConfigManager.getInstance().getLongConfig(
            "PushActiveCheckTimes", 6L);

    /**
     * Set from each scene-2 start whose uin is at least 10000. Message 1 compares the uin of an
     * arriving push against it, giving result 0 on a match and 3001 otherwise.
     */
    private static long lastPushUin = 0;

    /**
     * Runs on the main looper, so messages 0, 1 and 2 are handled one after another on one thread.
     * Whether message 2 is pending is the only record that a wait is in progress.
     */
    private static final Handler pushHandler = new Handler(Looper.getMainLooper()) {

        @SuppressWarnings("unchecked")
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // obj is (uin, raw push JSON). The string can be null when the start intent
                    // had no "param_push_data".
                    Pair<Long, String> msgObj = (Pair<Long, String>) msg.obj;
                    long targetUin = msgObj.first;
                    // When push data was supplied, the final code is shifted by 10000, e.g. 3004
                    // becomes 13004. This shift also applies to the delayed timeout.
                    boolean shiftRet = !(TextUtils.isEmpty(msgObj.second));

                    // 检查登录、连接状态
                    boolean pushDelay = false;
                    int ret;
                    AbstractBizServant servant = BizServantHolder.instance.getServant();
                    // Result codes are chosen in this order: 3008 no servant, 3001 uin mismatch,
                    // 3003 offline, 3004 not connected. Only a connected servant with the matching
                    // uin goes on to the push-data checks.
                    if (servant != null) {
                        if (servant.getUin() != targetUin) {
                            ret = 3001; // UIN与推送UIN不一致
                        } else if (servant.isOffline()) {
                            ret = 3003; // 已离线
                        } else if (!servant.isConnected()) {
                            ret = 3004; // 未连接
                        } else {
                            // arg2 is set to 1 by onStartCommand. The detect-net local broadcast
                            // therefore goes out only once the servant is connected with the
                            // matching uin.
                            if (msg.arg2 > 0) {
                                WnsLog.info("EmptyService", "notify detect net");
                                msg.arg2 = 0;
                                Intent intent = new Intent(Const.PushAction.DETECT_NET);
                                LocalBroadcastManager.getInstance(AppContextProvider.getContext()).sendBroadcast(
                                        intent);
                            }
                            // Parsing happens only when data is present and PushActiveShow is 1.
                            // Otherwise the outcome depends on PushActiveUseDetect.
                            if (msgObj.second != null
                                    && ConfigManager.getInstance().getLongConfig(
                                            "PushActiveShow", 0L) == 1L) {
                                // 收到push，huoqu 活动消息并显示
                                List<Pair<byte[], Long>> pushDatas = parsePushActData(msgObj.second);
                                if (pushDatas != null && !pushDatas.isEmpty()) {
                                    WnsLog.info("EmptyService", "showing " + pushDatas.size()
                                            + " act pushes");
                                    WnsLog.info("EmptyService",
                                            "report push active wns.push.act.data.count, count="
                                                    + pushDatas.size() + ",uin=" + targetUin);
                                    // One "wns.push.act.data.count" report is sent per parsed
                                    // entry, so three entries produce three reports.
                                    for (int i = 0; i < pushDatas.size(); i++) {
                                        ProtocolManager.getInstance();
                                        ProtocolManager.report("wns.push.act.data.count", targetUin, 0);
                                    }
                                    // The result is 0 when the servant accepts the pairs and 3007
                                    // otherwise. An empty or invalid parse result gives 3006 in
                                    // the branch below.
                                    ret = servant.receivePushPairs(pushDatas) ? 0 : 3007;
                                    // 显示活动
                                } else {
                                    WnsLog.info("EmptyService", "ivalid push json string＝"
                                            + msgObj.second);
                                    msg.obj = new Pair<Long, String>(msgObj.first, null);
                                    ret = 3006;
                                }
                            } else if (isPushActShowEnabled()) {
                                // push活动显示检测开关打开
                                WnsLog.info("EmptyService",
                                        "Settings.PUSH_ACT_SHOW closed,or null push json="
                                                + msgObj.second + ",use net detect open , waiting for push");
                                // This is the only path that does not broadcast at once. Code 3005
                                // is kept, but sending it is left to the timeout or to a paired
                                // push.
                                pushDelay = true;
                                ret = 3005;
                            } else {
                                // push活动显示不开
                                WnsLog.info("EmptyService", "reject this push act, json = "
                                        + msgObj.second);
                                ret = 3009;
                            }
                        }
                    } else {
                        ret = 3008;
                        WnsLog.info("EmptyService", "not login");
                    }

                    if (!pushDelay) { // 不继续配对或检测到误推，则直接发送广播
                        WnsLog.info("EmptyService", "send broadcast to notify qq uin = " + targetUin
                                + ", ret=" + ret + ", shiftRet=" + shiftRet);
                        notifyQQ(targetUin, shiftRet ? ret + 10000 : ret);
                    } else { // 等待配对
                        WnsLog.info("EmptyService", "delay " + (pushActiveCheckDelay * pushActiveCheckTimes)
                                + "s to wait push,uin=" + targetUin);
                        // Only one wait is kept. A newer wait replaces the older timeout, and the
                        // replaced wait never sends its own broadcast.
                        if (pushHandler.hasMessages(2)) {
                            WnsLog.info("EmptyService", "remove a pending timeout msg");
                            pushHandler.removeMessages(2); // 移除之前的超时消息
                        }
                        // obj carries the uin as a boxed Long, and arg1 carries shiftRet so the
                        // timeout can apply the same 10000 shift.
                        Message sendMsg = pushHandler.obtainMessage(2, targetUin);
                        sendMsg.arg1 = shiftRet ? 1 : 0;
                        pushHandler.sendMessageDelayed(sendMsg,
                                (pushActiveCheckDelay * pushActiveCheckTimes));
                    }
                    break;
                }
                case 1:
                    // A push only counts while a timeout is pending. Removing the timeout keeps
                    // its 3005 broadcast from also being sent, so each wait ends in exactly one
                    // notifyQQ.
                    if (pushHandler.hasMessages(2)) { // 配对消息
                        pushHandler.removeMessages(2); // 移除超时消息
                        long targetUin = Long.valueOf(msg.obj.toString());
                        notifyQQ(targetUin, targetUin == lastPushUin ? 0 : 3001);
                        WnsLog.info("EmptyService", "report push active wns.push.act.count, count="
                                + msg.arg1 + ",uin=" + targetUin);
                        // arg1 holds the push count from the local broadcast, with one
                        // "wns.push.act.count" report per push.
                        for (int i = 0; i < msg.arg1; i++) {
                            ProtocolManager.getInstance();
                            ProtocolManager.report("wns.push.act.count", targetUin, 0);
                        }
                    } else {
                        WnsLog.info("EmptyService", "has no pending push act");
                    }
                    break;
                case 2: { // 超时消息
                    // obj is the boxed Long uin, so its toString parses back to the same value.
                    long targetUin = Long.parseLong(msg.obj.toString());
                    WnsLog.info("EmptyService", "wait for push timeout uin=" + targetUin);
                    boolean shiftRet = msg.arg1 == 1;
                    WnsLog.info("EmptyService", "send broadcast to notify qq uin = " + targetUin
                            + ", ret=" + 3005 + ", shiftRet=" + shiftRet);
                    // With shiftRet the timeout result is 13005; without it, the result is 3005.
                    notifyQQ(targetUin, shiftRet ? 3005 + 10000 : 3005);
                    break;
                }
                default:
                    super.handleMessage(msg);
                    WnsLog.info("EmptyService", "unknown msg " + msg);
                    break;
            }
        }
    };

    /**
     * 解析push数据
     * 
     * @param json
     * @return List<Pair<byte[], Long>>
     */
    private static List<Pair<byte[], Long>> parsePushActData(String json) {
        WnsLog.info("EmptyService", "parsePushActData=" + json);
        // The method returns an empty list for empty input or for any exception during parsing.
        // Otherwise it returns one (encoded bytes, addTime) pair per accepted entry.
        List<Pair<byte[], Long>> pushDatas = null;
        if (TextUtils.isEmpty(json)) {
            pushDatas = Collections.emptyList();
        } else {
            try {
                JSONArray array = new JSONArray(json);
                pushDatas = new ArrayList<Pair<byte[], Long>>();
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject act = array.getJSONObject(i);
                    if (act != null) {
                        // A missing or non-integer "pushtype" throws here. The catch below then
                        // throws away all entries already parsed and returns an empty list.
                        int actType = act.getInt("pushtype");
                        if (pushActTypes.contains(actType)) {
                            long addTime = act.getLong("addTime");
                            Iterator<String> keys = act.keys();
                            if (keys != null && keys.hasNext()) {
                                // encoding by jce
                                UniAttribute attr = new UniAttribute();
                                attr.setEncodeName("utf-8");
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    // Every key of the entry is copied into the JCE attribute with
                                    // its JSON value, including "pushtype" and "addTime".
                                    attr.put(key, act.get(key));
                                }
                                // addTime is kept beside the encoded bytes so the servant receives
                                // both for each entry.
                                pushDatas.add(new Pair<byte[], Long>(attr.encode(), addTime));
                            }
                        } else {
                            WnsLog.info("EmptyService", "unknown push act type " + actType);
                        }
                    }
                }
            } catch (Throwable e) {
                WnsLog.info("EmptyService", "", e);
                pushDatas = Collections.emptyList();
            }
        }
        return pushDatas;
    }

    /**
     * 结果通知QQ
     * 
     * @param uin
     * @param retCode
     */
    private static void notifyQQ(long uin, int retCode) {
        // Each call sends one "wns.push.broad" report with the same code as the broadcast. The
        // broadcast is limited by setPackage to a single external package.
        WnsLog.info("EmptyService", "send broadcast to notify qq uin = " + uin + ", ret=" + retCode);
        ProtocolManager.getInstance();
        ProtocolManager.report("wns.push.broad", uin, retCode);

        Intent intent = new Intent();
        intent.setAction("com.tencent.mobileqq.qzone.ACTION_CALL_QZONE_WNS");
        intent.setPackage("com.tencent.mobileqq");
        intent.putExtra("param_uin", uin);
        intent.putExtra("param_ret", retCode);
        AppContextProvider.sendBroadcast(intent);
        WnsLog.info("EmptyService", "send broadcast to notify qq uin = " + uin + ", ret=" + retCode + ",end");
    }

    private static final BroadcastReceiver pushReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The flag is checked again on every receive, so a later config change to
            // PushActiveUseDetect stops pairing even though the receiver stays registered.
            if (ConfigManager.getInstance().getLongConfig("PushActiveUseDetect", 0L) == 1L) {
                if (intent != null && Const.PushAction.PUSH_RECEIVED.equalsIgnoreCase(intent.getAction())) {
                    long uin = intent.getLongExtra("param_uin", 0L);
                    // The uin defaults to 0 and the count to 0. A count of 0 still ends a pending
                    // wait, but no act-count reports are sent.
                    int pushNum = intent.getIntExtra("param_push_count", 0);
                    WnsLog.info("EmptyService", "recv localbroadcast push uin = " + uin
                            + ",pushCount=" + pushNum);
                    // The message carries arg1 = push count and obj = uin (boxed Long); message 1
                    // handles both.
                    pushHandler
                            .obtainMessage(1, pushNum, 0, uin).sendToTarget();
                }
            }
        }
    };

    /**
     * Kept per instance, so a recreated service starts WnsMain again on its first non-internal
     * start.
     */
    private boolean wnsStarted = false;

    private Random random = new Random(System.currentTimeMillis());

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // In daemon mode the superclass handles the start. Otherwise the foreground
            // notification is removed.
            if (isDaemonEnabled()) {
                WnsLog.info("EmptyService", "starting daemon");
                super.onStartCommand(intent, flags, startId);
            } else {
                WnsLog.info("EmptyService", "stopping foreground");
                stopForeground(true);
            }

            if (!isInternalStart(intent)) {

                // Captured before this start can set wnsStarted. The report below then adds 10000
                // for starts that came after WnsMain had already been launched.
                boolean alreadyStarted = wnsStarted;

                // -1 is used only when the intent is null. Any non-null intent gets at least 1.
                int scene = -1;
                try {
                    if (intent != null) {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            if (bundle.containsKey("param_scene")) {
                                WnsLog.info("EmptyService", "scene from param_scene");
                                // "param_scene" takes priority over "start_source". If the stored
                                // value is not an int, getIntExtra returns the default 1.
                                scene = intent.getIntExtra("param_scene", 1);
                            } else if (bundle.containsKey("start_source")) {
                                WnsLog.info("EmptyService", "scene from start_source");
                                scene = intent.getIntExtra("start_source", 1);
                            } else {
                                WnsLog.info("EmptyService", "scene from no key");
                                scene = 1;
                            }
                        } else {
                            WnsLog.info("EmptyService", "intent has no extra");
                            scene = 1;
                        }
                    }

                    WnsLog.info("EmptyService", "start scene = " + scene + ", started＝" + wnsStarted);

                    // A scene of 2 implies a non-null intent, because a null intent leaves -1. A
                    // uin of -1 or any value below 10000 is ignored.
                    if (scene == 2) {
                        long pushUin = intent.getLongExtra("param_uin", -1);
                        WnsLog.info("EmptyService", "qq push start uin=" + pushUin);
                        if (pushUin >= 10000) {
                            lastPushUin = pushUin;
                            Message msg = pushHandler.obtainMessage(0, new Pair<Long, String>(pushUin,
                                    intent.getStringExtra("param_push_data")));
                            msg.arg1 = 1 + pushActiveCheckTimes; // 尝试次数+1
                            // Makes message 0 send the detect-net local broadcast once the servant
                            // turns out to be connected.
                            msg.arg2 = 1; // 提醒网络检测线程
                            pushHandler.sendMessage(msg);
                        }
                    }

                    // The flag is set only after startService returns. If the call throws, the
                    // next start tries again.
                    if (!wnsStarted) {
                        WnsLog.info("EmptyService", "starting wns");
                        Intent startIntent = new Intent();
                        startIntent.setComponent(new ComponentName(AppContextProvider.getContext(),
                                "com.tencent.wns.service.WnsMain"));
                        startIntent.putExtra("start_source", scene);
                        AppContextProvider.startService(startIntent);
                        wnsStarted = true;
                    }
                } catch (Throwable e) {
                    WnsLog.info("EmptyService", " ", e);
                }

                // report start reason
                int repeat = (int) ConfigManager.getInstance().getLongConfig(
                        "AccReportSamples", 20L);
                // nextInt() may be negative, but % still yields 0 for roughly one start in repeat.
                // A configured repeat of 0 throws ArithmeticException, which the outer catch logs,
                // and nothing is reported.
                if (random.nextInt() % repeat == 0) {
                    ProtocolManager.getInstance();
                    ProtocolManager.report("wns.start.source.all", 0L,
                            alreadyStarted ? scene + 10000 : scene);
                }
            } else {
                WnsLog.info("EmptyService", "internal start");
            }
        } catch (Throwable e) {
            WnsLog.info("EmptyService", "", e);
        }

        // 0 equals Service.START_STICKY_COMPATIBILITY.
        return 0;

    }

    @Override
    public void onCreate() {
        try {
            // The receiver is registered only if the flag is on when the service is created.
            // Turning the flag on later does not register it.
            if (ConfigManager.getInstance().getLongConfig("PushActiveUseDetect", 0L) == 1L) {
                LocalBroadcastManager.getInstance(AppContextProvider.getContext()).registerReceiver(
                        pushReceiver, new IntentFilter(Const.PushAction.PUSH_RECEIVED));
            }

            // The superclass onCreate runs only in daemon mode, with the WnsLog-backed logger
            // installed first.
            if (isDaemonEnabled()) {
                DaemonManager.setLogger(new DaemonManager.IDaemonLog() {
                    @Override
                    public final void info(String tag, String msg) {
                        WnsLog.info(tag, msg);
                    }

                    @Override
                    public final void warn(String tag, String msg) {
                        WnsLog.warn(tag, msg);
                    }

                    @Override
                    public final void info(String tag, String msg, Throwable e) {
                        WnsLog.info(tag, msg, e);
                    }
                });
                super.onCreate();
            }

        } catch (Throwable e) {
            WnsLog.info("EmptyService", "", e);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {

        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Unregistering is attempted even if onCreate never registered the receiver. Anything
            // thrown here is logged and dropped.
            LocalBroadcastManager.getInstance(AppContextProvider.getContext()).unregisterReceiver(pushReceiver);
        } catch (Throwable e) {
            WnsLog.info("EmptyService", "", e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
        } catch (Throwable e) {
            WnsLog.info("EmptyService", "", e);
        }

    }

    @Override
    public void onLowMemory() {
        try {
            super.onLowMemory();
        } catch (Throwable e) {
            WnsLog.info("EmptyService", "", e);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        try {
            super.onTrimMemory(level);
        } catch (Throwable e) {
            WnsLog.info("EmptyService", "", e);
        }
    }

    @Override
    public void onRebind(Intent intent) {
        try {
            super.onRebind(intent);
        } catch (Throwable e) {
            WnsLog.info("EmptyService", "", e);
        }

    }

    @Override
    public void onStart(Intent intent, int startId) {
        try {
            super.onStart(intent, startId);
        } catch (Throwable e) {
            WnsLog.info("EmptyService", "", e);
        }

    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    @Override
    public final int getNotifyId() {
        return 15;
    }

    @Override
    public final int getNotifyRequestCode() {
        return 50;
    }

    @Override
    public final int getServiceType() {
        return 0;
    }

    @Override
    protected final String getNotificationTitle() {
        return "QQ空间";
    }

    @Override
    protected final String getNotificationText() {
        return "QQ空间已启动";
    }

    @Override
    protected final int getDaemonFlag() {
        // The isBackground result is discarded, and the flag is always 0.
        AppContextProvider.isBackground();
        return 0;
    }

    @Override
    public final String getDaemonProcessName() {
        return "daemon";
    }

    public static boolean isDaemonEnabled() {
        // This reads "StartDaemon2" from configCache directly rather than through getLongConfig.
        // onCreate and onStartCommand both consult it on every call.
        return ConfigManager.getInstance().configCache.getLong("StartDaemon2", 0L) == 1L;
    }

    public static boolean isPushActShowEnabled() {
        // This is the same "PushActiveUseDetect" flag that gates pushReceiver. Message 0 therefore
        // takes its wait path only when pairing through the receiver can happen.
        return ConfigManager.getInstance().getLongConfig("PushActiveUseDetect", 0L) == 1L;
    }

    /** A start that this process asks for itself (extra "internal_start"), which is not reported. */
    private static boolean isInternalStart(Intent intent) {
        return intent != null && intent.getBooleanExtra("internal_start", false);
    }
}
