/*
 * Manages the client side of a bound connection to the WnsMain service. bindService starts and
 * binds the service, and onServiceConnected turns the binder into a RemoteService, registers the
 * client info and replays extra parameters. onServiceDisconnected tears the connection down and
 * schedules a limited rebind. Remote calls go through PendingCall.send, which queues a RemoteTask
 * on a single invoker thread; that task blocks in getService until a binder appears, then invokes
 * the service with the call as its reply callback. A timeout thread fails calls that get no final
 * reply in time, and messages arriving on the event thread are forwarded to the Observable
 * observers. getService waits on bindLock, and onServiceConnected notifies it.
 */
package com.tencent.wns.client;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.base.AppContextProvider;
import com.tencent.base.debug.TimingLog;
import com.tencent.base.os.WorkerThread;
import com.tencent.base.util.CaseInsensitiveHashMap;
import com.tencent.base.util.ProcessUtils;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.StatRecord;
import com.tencent.wns.config.ConfigCache;
import com.tencent.wns.data.ClientInfo;
import com.tencent.wns.data.PreferenceHelper;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.ipc.RemoteRequest;
import com.tencent.wns.ipc.RemoteService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Random;
import java.util.Set;

public class WnsServiceHost extends Observable implements ServiceConnection {
    /**
     * Null whenever no binder is held; isConnected tests only this field, and stopAndUnbindService
     * clears it.
     */
    public volatile RemoteService service;
    /**
     * Holds the value returned by the service's setClientInfo; the initial Integer.MIN_VALUE makes
     * onServiceConnected drop the connection.
     */
    public volatile int clientInfoResult;
    /**
     * Set after a successful bind and cleared by onServiceConnected or stopAndUnbindService. While
     * it is set, bindService returns true without binding again.
     */
    private volatile boolean connecting;
    /**
     * Used only for wait and notify between getService and onServiceConnected; because it is
     * separate from this, a waiting getService does not hold the host lock.
     */
    private volatile Object bindLock;
    private WorkerThread eventThread;
    private WorkerThread invokerThread;
    private WorkerThread timeoutThread;
    /**
     * Calls that have a callback and are still awaiting a final result; this set is guarded by its
     * own monitor.
     */
    private HashSet<PendingCall> pendingCalls;
    /**
     * Read by onServiceDisconnected to decide whether to schedule a rebind; bindService sets it to
     * true.
     */
    public volatile boolean autoRestart;
    private ClientInfo clientConfig;

    private Handler.Callback eventCallback;
    private int startFlags;
    private Handler.Callback invokerCallback;
    private Handler.Callback timeoutCallback;
    /**
     * Counts disconnects since the last PendingCall.send; the scheduled rebind only runs while the
     * count is below 3.
     */
    private volatile int disconnectCount;
    /**
     * After each accepted connect, this value is sent to the service as an extra, with privateType
     * as the key.
     */
    public String serverAddr;
    public String privateType;
    /**
     * Null until setBackground is called; once set, onServiceConnected re-sends it under
     * idle.timespan.
     */
    protected Boolean background;

    /** 配置更新 */
    private ConfigCache config;
    /**
     * Bind wait limits in ms; getService reloads both from preferences, and the built-in listener
     * writes them there when a config event arrives.
     */
    private long minBindWait;
    private long maxBindWait;
    /**
     * Static, so it is shared by all instances; it limits the rare failure action in getService to
     * once per 7,200,000 ms, which is two hours.
     */
    private static long lastFailReportTime = 0L;

    /**
     * startService only ever produces Success or SystemError.
     */
    public enum ServiceStartResult {
        Success,
        SystemError,
        NativeDownloadFailed,
        NativeUnzipFailed,
        NativeLoadFailed,
    }

    /**
     * Only written to the log by bindService and stopService; it does not change what they do.
     */
    public enum Reason {
        UserCall("用户调用"),
        Restart("断开后重连"),
        Disconnect("服务主动断开"),
        ClientError("发生错误断开"),
        RemoteDead("服务挂了"),
        SystemFatal("服务启动失败");

        private String reason;

        Reason(String r) {
            reason = r;
        }

        @Override
        public final String toString() {
            return reason;
        }
    }

    /**
     * Sets defaults only. The worker threads and pendingCalls are created by the ClientInfo
     * constructor, so an instance built through this constructor alone has none.
     */
    protected WnsServiceHost() {
        this.clientInfoResult = Integer.MIN_VALUE;
        this.connecting = false;
        this.bindLock = new Object();
        this.autoRestart = true;
        this.eventCallback = new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message msg) {
                // Status messages are consumed here; every other message goes to all observers
                // with the Message as the argument. setChanged is needed because
                // Observable.notifyObservers does nothing otherwise.
                if (!handleStatusMessage(msg)) {
                    setChanged();
                    notifyObservers(msg);
                }

                return false;
            }
        };
        // Work reaches the invoker and timeout threads as posted Runnables, which Handler runs
        // directly without consulting these callbacks.
        this.invokerCallback = new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message msg) {
                return false;
            }
        };
        this.timeoutCallback = new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message msg) {
                return false;
            }
        };
        this.disconnectCount = 0;
        this.serverAddr = null;
        this.privateType = "wns.debug.ip";
        this.background = null;
        this.config = new ConfigCache();
        this.minBindWait = 20000L;
        this.maxBindWait = 60000L;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.extraKeys = null;
        this.extraParams = new HashMap<String, String>();
        // Default observer; every callback is empty except onConfigEvent.
        this.listener = new WnsObserver() {
            @Override
            public final void onUnknownEvent() {
            }

            @Override
            public final void onCodeEvent(int state) {
            }

            @Override
            public final void onServiceConnected() {
            }

            @Override
            public final void onServerLoginSucc() {
            }

            @Override
            public final void onIntPairEvent(int oldState, int newState) {
            }

            @Override
            public final void onSuicideTime() {
            }

            @Override
            public final void onLongEvent(long uid, int code, String message) {
            }

            @Override
            public final void onlineStateUpdate() {
            }

            @Override
            public final void onStringEvent(int code, String message) {
            }

            @Override
            public final void onStringPairEvent(int code, String message, String url) {
            }

            @Override
            public final void onConfigEvent(Map<String, Map<String, Object>> firstDomain) {
                // Keys are made case-insensitive before the cache is updated. The two wait limits,
                // defaulting to 20000 and 60000 ms, are persisted so that the next getService call
                // picks them up.
                Map<String, Map<String, Object>> ps = CaseInsensitiveHashMap.transform(firstDomain);
                config.update(ps);
                PreferenceHelper.putLong("BindWaitTimeMin", config.getLong("BindWaitTimeMin", 20000L));
                PreferenceHelper.putLong("BindWaitTimeMax", config.getLong("BindWaitTimeMax", 60000L));
                PreferenceHelper.apply();
            }

            @Override
            public final void onNamedIntEvent(String account, int code) {
            }
        };
    }

    /**
     * Meant for the main process. When the process name is known and is not the main one, it only
     * logs an error carrying a RuntimeException for the stack, then carries on.
     */
    public WnsServiceHost(ClientInfo cConfig) {
        this();
        long currentTimeMillis = System.currentTimeMillis();
        if (!TextUtils.isEmpty(ProcessUtils.getProcessName(AppContextProvider.getContext()))
                && !ProcessUtils.isMainProcess(AppContextProvider.getContext())) {
            WnsLogger.error("WnsClient", "", new RuntimeException(
                    "call this from main proc!,curr proc name is " +
                            ProcessUtils.getProcessName(
                                    AppContextProvider.getContext())));
        }
        this.clientConfig = cConfig;
        // This thread's notifierBinder is handed to the service in onServiceConnected; the
        // messages it delivers are handled by eventCallback.
        this.eventThread = new WorkerThread("Tencent_Wns.Event.Notifier", true, 10, this.eventCallback);
        this.invokerThread = new WorkerThread("Tencent_Wns.Service.Invoker", true, 0, this.invokerCallback);
        this.timeoutThread = new WorkerThread("Tencent_Wns.Timeout.Monitor", true, 0, this.timeoutCallback);
        this.pendingCalls = new HashSet<PendingCall>();
        // The built-in listener is registered here, so config events are applied even when no
        // other observer is added.
        super.addObserver(this.listener);
        TimingLog.log("WnsServiceHost init cost=" + (System.currentTimeMillis() - currentTimeMillis));
    }

    /**
     * A message whose what is 12 stores arg1 as the collector's status code and returns true, so
     * it is not forwarded; any other what returns false.
     */
    protected static boolean handleStatusMessage(Message msg) {
        boolean isStatusMessage = false;

        switch (msg.what) {
            case 12:
                AccessCollector.getInstance().statusCode = msg.arg1;
                isStatusMessage = true;
                break;
        }

        return isStatusMessage;
    }

    /**
     * callback must be non-null. It is told Success or SystemError on the calling thread before
     * this method returns, and an exception from bindService counts as not started.
     */
    public final boolean startService(StartCallback callback) {
        long currentTimeMillis = System.currentTimeMillis();
        boolean started = false;

        try {
            started = bindService(Reason.UserCall);
        } catch (Exception e) {
            WnsLogger.error("WnsClient", "startService(Reason.Restart) exception  :", e);
        }

        callback.onResult(
                started ? ServiceStartResult.Success : ServiceStartResult.SystemError);

        TimingLog.log("startService  cost=" + (System.currentTimeMillis() - currentTimeMillis));

        return started;
    }

    /**
     * Holds the host lock for the whole attempt, including the 100 ms sleep between the two bind
     * tries. Returns true when a bind is in progress or succeeded, and false only after both binds
     * fail.
     */
    private boolean bindService(Reason reason) {
        boolean bondServiceBool = true;

        synchronized (this) {
            WnsLogger.warn("WnsClient", "Service START for " + reason);
            if (this.connecting) {
                WnsLogger.warn("WnsClient", "I'm Connecting now, Take it Easy, Man?");
            } else {
                this.autoRestart = true;
                Intent nativeSvcIntent;

                try {
                    // The service is started as well as bound; a failed start is only logged, and
                    // binding still goes ahead.
                    nativeSvcIntent = new Intent();
                    nativeSvcIntent.putExtra("start_source", 0);
                    nativeSvcIntent.putExtra("onStartCommandReturn", this.startFlags);

                    nativeSvcIntent.setComponent(new ComponentName(AppContextProvider.getContext(), "com.tencent.wns.service.WnsMain"));
                    WnsLogger.info("WnsClient",
                            "Service Prepared as <" + AppContextProvider.startService(nativeSvcIntent) +
                                    "> with flag = " + nativeSvcIntent.getFlags());
                } catch (Exception e) {
                    WnsLogger.error("WnsClient", "initService failed", e);
                }

                Intent Intent = new Intent();
                Intent.setComponent(new ComponentName(AppContextProvider.getContext(), "com.tencent.wns.service.WnsMain"));
                //绑定服务
                bondServiceBool = AppContextProvider.bindService(Intent, WnsServiceHost.this);

                // Example: if the first bind returns false, the code sleeps 100 ms and tries
                // again. If the second bind returns true, it continues to the success path; if it
                // returns false, the service is stopped and the method returns false.
                if (!bondServiceBool) {
                    WnsLogger.info("WnsClient", "bindService() first time failed!!");
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException ignored) {
                        ;
                    }

                    bondServiceBool = AppContextProvider.bindService(Intent, WnsServiceHost.this);
                    if (!bondServiceBool) {
                        WnsLogger.info("WnsClient", "bindService() second time failed too!!");
                        stopService(Reason.SystemFatal);
                        // After 200 ms, delivers a null binder to onServiceConnected on the main
                        // looper. The failed path therefore still runs its cleanup and wakes any
                        // getService waiter on bindLock.
                        Handler handler = new Handler(AppContextProvider.getMainLooper());
                        //绑定服务2次失败后通知客户端
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                WnsLogger.info("WnsClient", "bindService() twice failed , then inform the client by called onServiceConnected()");
                                WnsServiceHost.this.onServiceConnected(new ComponentName(AppContextProvider.getContext(), "com.tencent.wns.service.WnsMain"), null);

                            }
                        }, 200L);
                        return false;
                    }
                }

                WnsLogger.info("WnsClient", "bindService() success!!");
                if (bondServiceBool) {
                    this.connecting = true;
                }
            }

            return bondServiceBool;
        }
    }

    /**
     * Also called with a null binder from bindService's failure path. Every path ends by notifying
     * bindLock, so a waiting getService rechecks service at once.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (this) {

            try {
                WnsLogger.error("WnsClient", "onServiceConnected, service=" + service);
                if (this.connecting) {
                    this.connecting = false;
                }

                // A null binder yields a null interface, which counts as a failed ping; the
                // service is then stopped and service is left null.
                this.service = RemoteService.Stub.asInterface(service);
                boolean pingFailed = true;
                if (this.service != null) {
                    pingFailed = !this.service.ping();
                }

                if (pingFailed) {
                    WnsLogger.warn("WnsClient", "ping failed");
                    stopService(Reason.ClientError);
                }

                // The bundle carries the client config, the event thread's notifier binder and the
                // process name. setClientInfo is only called if a binder is still held after the
                // ping check.
                Bundle clientInfo = new Bundle();
                clientInfo.putParcelable("ipc.client.info", this.clientConfig);

                WorkerThread binder = this.eventThread;

                binder.start();
                clientInfo.putParcelable("ipc.client.notifier", binder.notifierBinder);
                clientInfo.putString("ipc.client.proc_name", ProcessUtils.getProcessName(AppContextProvider.getContext()));
                if (this.isConnected()) {
                    this.clientInfoResult = this.service.setClientInfo(clientInfo);
                }

                // Integer.MIN_VALUE here means setClientInfo has not succeeded, so the connection
                // is dropped.
                if (this.clientInfoResult == Integer.MIN_VALUE) {
                    WnsLogger.warn("WnsClient", "setClientInfo failed");
                    this.stopService(Reason.ClientError);
                } else {
                    if (this.isRemoteAlive()) {
                        WnsLogger.info("WnsClient", "Set private type => " + this.privateType + ", Server => " + this.serverAddr);
                        this.service.setExtra(this.privateType, this.serverAddr);
                    }

                    // Both background and the stored extra map are replayed, so values set while
                    // disconnected, or sent to an earlier binding, reach this one.
                    if (this.background != null) {
                        WnsLogger.info("WnsClient", "Set background => " + this.background);
                        this.setExtraParams("idle.timespan", String.valueOf(this.background));
                    }

                    this.applyExtraParams();
                }
            } catch (Exception e) {
                // Any failure, including a remote exception from ping or setClientInfo, drops the
                // connection.
                WnsLogger.warn("WnsClient", "", e);
                this.stopService(Reason.ClientError);
            }

            if (this.service != null) {
                WnsLogger.error("WnsClient", "onServiceConnected got a binder");
            }

            synchronized (this.bindLock) {
                this.bindLock.notifyAll();
            }
        }
    }

    /**
     * The reason is only logged; the teardown runs under the host lock, and its exceptions are
     * logged.
     */
    public final void stopService(Reason reason) {
        synchronized (this) {
            try {
                WnsLogger.warn("WnsClient", "Service STOP for " + reason);
                this.stopAndUnbindService();
            } catch (Exception e) {
                WnsLogger.error("WnsClient", "", e);
            }
        }
    }

    private void stopAndUnbindService() {
        WnsLogger.warn("WnsClient", "stopAndUnbindService now");
        // Cleared first so that a later bindService binds again. Each step has its own try, so
        // one failure does not skip the rest, and service is cleared last.
        this.connecting = false;

        try {
            AppContextProvider.unbindService(this);
        } catch (Exception e) {
            WnsLogger.error("WnsClient", "", e);
        }

        try {
            Intent e = new Intent();
            e.setComponent(new ComponentName(AppContextProvider.getContext(), "com.tencent.wns.service.WnsMain"));
            AppContextProvider.stopService(e);
        } catch (Exception e) {
            WnsLogger.error("WnsClient", "", e);
        }

        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(AppContextProvider.getContext(), "com.tencent.wns.export.EmptyService"));
            AppContextProvider.stopService(intent);
        } catch (Exception e) {
            WnsLogger.error("WnsClient", "", e);
        }

        this.service = null;
    }

    /**
     * The count is raised before the check. With no send in between, the first and second
     * disconnects schedule a rebind (counts 1 and 2 are below 3), while the third (count 3) does
     * not.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (this) {
            ++this.disconnectCount;
            this.stopService(Reason.Disconnect);
            if (this.autoRestart) {
                // Runs on the timeout thread ahead of queued timeouts. It fails calls already sent
                // to the lost service, waits 500 ms, then rebinds.
                this.timeoutThread.getHandler().postAtFrontOfQueue(new Runnable() {
                    @Override
                    public final void run() {
                        failSentCalls();

                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException ignored) {
                            ;
                        }

                        if (disconnectCount < 3) {
                            try {
                                bindService(Reason.Restart);
                            } catch (Exception e) {
                                WnsLogger.error("WnsClient", "startService(Reason.Restart) exception  :", e);
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * True only means a RemoteService reference is held; isRemoteAlive also pings it.
     */
    public final boolean isConnected() {
        return this.service != null;
    }

    /**
     * Gives false both when the ping returns false and when it throws.
     */
    public final boolean isRemoteAlive() {
        boolean isAlive = false;

        try {
            if (this.isConnected() && this.service.ping()) {
                isAlive = true;
            }
        } catch (Exception e) {
            WnsLogger.error("WnsClient", "Remote Service is Dead");
        }

        return isAlive;
    }

    /**
     * Blocks the caller until a binder is held or the loop gives up, and returns at once when
     * service is already set. PendingCall tasks call it from the invoker thread, so all later
     * posted tasks wait meanwhile.
     */
    public final RemoteService getService() {
        if (this.service == null) {
            // waitTimeMin takes the field's value from before the preference reload below, so a
            // newly stored minimum takes effect on the next call.
            long waitTimeMin = this.minBindWait;
            long start = System.currentTimeMillis();

            this.minBindWait = PreferenceHelper.getLong("BindWaitTimeMin", 20000L);
            this.maxBindWait = PreferenceHelper.getLong("BindWaitTimeMax", 60000L);

            int i = 0;
            Exception e = null;
            boolean bound = false;
            int attempt = 0;
            long remainingWait = waitTimeMin;

            // Trace with the defaults 20000 and 60000. The first pass binds and waits up to 20 s,
            // and each later bound pass subtracts 20000. At 0 the code unbinds and raises
            // waitTimeMin to 40000, then to 60000, giving runs of 1, 2 and 3 waits. When it
            // reaches 0 again with waitTimeMin at 60000, the give-up branch runs, about 120 s in.
            // The loop makes at most 100 passes.
            while (this.service == null) {
                if (attempt++ >= 100) {
                    break;
                }

                try {
                    if (bound) {
                        remainingWait -= 20000L;
                        if (remainingWait <= 0L) {

                            // Gives up only once waitTimeMin has grown to the stored maximum, and
                            // only if that maximum is not below the minimum. i then records 604 on
                            // SDK 19 and later, or 605 otherwise.
                            if (waitTimeMin >= this.maxBindWait && this.maxBindWait >= this.minBindWait) {
                                WnsLogger.warn("WnsClient", "post delay to clean app user data");
                                if (Build.VERSION.SDK_INT >= 19) {
                                    i = 604;
                                } else {
                                    i = 605;
                                }

                                // After 10 s on the main thread, SDK 19 and later clear the app's
                                // user data through ActivityManager, while older versions call
                                // AppContextProvider.rebootDevice.
                                this.mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    @SuppressLint("NewApi")
                                    public final void run() {
                                        if (Build.VERSION.SDK_INT >= 19) {
                                            WnsLogger.warn("WnsClient", "clean app user data to force stop app");
                                            ((ActivityManager) AppContextProvider.getApplication().getSystemService("activity")).clearApplicationUserData();
                                        } else {
                                            WnsLogger.warn("WnsClient", "warn user to restart device");
                                            AppContextProvider.rebootDevice();
                                        }

                                    }
                                }, 10000L);
                                break;
                            }

                            WnsLogger.warn("WnsClient", "stop and unbind service ,wait time = " + waitTimeMin);
                            this.stopAndUnbindService();
                            remainingWait = waitTimeMin += 20000L;
                        }
                    }

                    //重新绑定服务
                    bound = this.bindService(Reason.Restart);
                    // bound is also true when a bind is already in progress. Only after
                    // stopAndUnbindService has cleared connecting does the call above really bind
                    // again. A failed bind sleeps 1 s and does not reduce remainingWait.
                    if (bound) {

                        //等待唤醒，超时20s
                        synchronized (this.bindLock) {
                            try {
                                // Released early by onServiceConnected's notifyAll; a wake without
                                // a binder simply starts the next pass.
                                this.bindLock.wait(20000L);
                            } catch (InterruptedException ignored) {
                                ;
                            }
                        }
                    } else {
                        SystemClock.sleep(1000L);
                    }
                } catch (Exception ex) {
                    // Any exception costs 5 s before the next pass, and bound keeps its previous
                    // value.
                    e = ex;
                    WnsLogger.error("WnsClient", "startService(Reason.Restart) exception  ", e);
                    SystemClock.sleep(5000L);
                }
            }

            // The report below is built every time service was null on entry, whether or not the
            // loop then got a binder. i stays 0 unless the give-up branch ran.
            long finish = System.currentTimeMillis();
            long timeCost = (finish - start) / 1000L;
            Map<Long, String> map = this.fetchRemoteMap();

            // lastKey ends as the key of the last entry in the map's iteration order, or 10000
            // when no map or an empty one is returned.
            long lastKey = 10000L;
            if (map != null) {
                for (Map.Entry<Long, String> entry : map.entrySet()) {
                    lastKey = entry.getKey().longValue();
                }
            }

            StatRecord record = AccessCollector.getInstance().newMessage();
            record.put(9, Long.valueOf(lastKey));
            record.put(10, "wns.bind.fail");
            record.put(12, Long.valueOf(timeCost));

            if (this.service == null) {
                Random random = new Random(System.currentTimeMillis());
                // Runs only when the loop failed, at least two hours have passed since the last
                // time, and a 1 in 100000 random draw hits; it also resets the shared timestamp.
                if (System.currentTimeMillis() - lastFailReportTime >= 7200000L && random.nextInt(100000) == 0) {
                    lastFailReportTime = System.currentTimeMillis();
                    AppContextProvider.rebootDevice();
                    new StringBuilder().append(this.clientConfig.appId).append("-").append(Build.VERSION.SDK_INT)
                            .append("-wns.bind.fail-").append(lastKey == 10000L ? 0L : lastKey).append("-").append(i)
                            .append("-").append(timeCost);
                }
            }

            record.put(11, Integer.valueOf(i));
            AccessCollector.getInstance().submit(record);
            WnsLogger.info("WnsClient", "wns.bind.fail report to mm , errCode = " + i + ",timecost=" + timeCost + " s");
        }

        return this.service;
    }


    /**
     * Returns null when not connected or on RemoteException; a ClassCastException is logged and
     * also gives null.
     */
    private Map<Long, String> fetchRemoteMap() {
        if (this.isConnected()) {
            try {
                Map result = this.service.getRecords();
                return (Map<Long, String>) result;
            } catch (RemoteException ignored) {
                ;
            } catch (ClassCastException ex) {
                WnsLogger.error("WnsClient", "Cannot use the Map", ex);
            }
        }

        return null;
    }


    private Handler mainHandler;
    WnsObserver listener;
    private ArrayList<String> extraKeys;
    private Map<String, String> extraParams;

    public interface StartCallback {
        void onResult(ServiceStartResult result);
    }

    /**
     * One remote request. It is both the reply binder passed to invoke and the Runnable the
     * timeout thread runs when time is up. The done flag, read and written under this, lets the
     * first of a final reply, a timeout or a failure win; later ones are ignored.
     */
    public final class PendingCall extends RemoteCallback.Stub implements Runnable {
        /**
         * Delay in ms before run reports an error. The three-argument constructor uses 150000, and
         * a value of 1 or less posts no timeout.
         */
        long timeoutMs;
        private RemoteData.TransferCallback callback;
        RemoteRequest request;
        protected volatile boolean done;
        /**
         * Set false just before invoke and true once invoke has returned; failSentCalls fails only
         * calls with it set.
         */
        protected volatile boolean cancelled;
        /**
         * The code passed to onError; it starts as 528, and failSentCalls sets it to 528 before
         * failing a call.
         */
        public int command;
        private int commandId;

        public PendingCall(int commandId, RemoteRequest request, RemoteData.TransferCallback callback) {
            this(commandId, request, callback, 150000L);
        }

        public PendingCall(int commandId, RemoteRequest request, RemoteData.TransferCallback callback, long timeoutMs) {
            this.timeoutMs = 150000L;
            this.done = false;
            this.cancelled = false;
            this.command = 528;
            this.commandId = commandId;
            this.request = request;
            this.callback = callback;
            this.timeoutMs = timeoutMs;
            this.setDone(false);
        }

        /**
         * Resets the disconnect counter, so a later disconnect may rebind again. Calls without a
         * callback are neither tracked nor timed, and the invoke itself runs on the invoker
         * thread, in order with other posted tasks.
         */
        public final void send() {
            WnsServiceHost.this.disconnectCount = 0;
            if (this.callback != null) {
                addPendingCalls(this);
            }

            WnsServiceHost.this.postInvoke(new RemoteTask() {
                @Override
                public final void execute() throws RemoteException {
                    // A call that already timed out while queued is not sent. If getService gives
                    // up, the error is reported at once through run.
                    if (!PendingCall.this.isDone()) {
                        RemoteService service = WnsServiceHost.this.getService();
                        if (service != null) {
                            PendingCall.this.setCancelled(false);
                            service.invoke(PendingCall.this.commandId, PendingCall.this.request.getData(), PendingCall.this);
                            PendingCall.this.setCancelled(true);
                        } else {
                            WnsServiceHost.this.timeoutThread.getHandler().removeCallbacks(this, this);
                            PendingCall.this.run();
                        }
                    }

                }
            });
        }

        /**
         * onReply decides whether the reply is final: true marks the call done and untracks it,
         * while false leaves it pending for later replies or its timeout. Exceptions from the
         * callback are logged rather than passed back across the binder.
         */
        @Override
        public final synchronized void onResult(Bundle result) throws RemoteException {
            try {
                if (this.callback != null && !this.isDone() && this.callback.onReply(this.request, result)) {
                    this.setDone(true);
                }
            } catch (Exception ex) {
                WnsLogger.error("Binder", "Remote Exception Protection : ", ex);
            }

        }

        /**
         * Timeout and failure path: reports onError once with command, after which no reply can
         * complete the call.
         */
        @Override
        public final synchronized void run() {
            if (this.callback != null && !this.isDone()) {
                this.setDone(true);
                this.callback.onError(this.request, this.command);
            }

        }

        private boolean isDone() {
            boolean done;
            synchronized (this) {
                done = this.done;
            }

            return done;
        }

        /**
         * Only a change to true untracks the call and removes its timeout; the constructor's
         * setDone(false) changes nothing.
         */
        private void setDone(boolean done) {
            boolean changed;
            if (changed = this.done != done) {
                synchronized (this) {
                    this.done = done;
                }
            }

            if (done && changed) {
                removePendingCalls(this);
            }

        }

        public final boolean isCancelled() {
            return this.cancelled;
        }

        public final void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }

    /**
     * Wraps remote work for the invoker thread. On DeadObjectException it drops the connection and
     * runs again, so execute's getService call binds anew; other RemoteExceptions are only logged.
     */
    protected abstract class RemoteTask implements Runnable {
        public RemoteTask() {
        }

        @Override
        public void run() {
            try {
                this.execute();
            } catch (DeadObjectException ex) {
                stopService(Reason.RemoteDead);
                this.run();
            } catch (RemoteException ex) {
                WnsLogger.error("WnsClient", "Remote Code Exception : ", ex);
            }

        }

        public abstract void execute() throws RemoteException;
    }

    /**
     * The call is both the Runnable and the token, which lets removePendingCalls cancel exactly
     * its timeout. Times are based on uptime, so a timeoutMs of 150000 fires 150 s after posting
     * unless removed.
     */
    private void addPendingCalls(PendingCall pendingCall) {
        if (pendingCall.timeoutMs > 1) {
            this.timeoutThread.getHandler().postAtTime(pendingCall, pendingCall, SystemClock.uptimeMillis() + pendingCall.timeoutMs);
        }

        synchronized (this.pendingCalls) {
            this.pendingCalls.add(pendingCall);
        }
    }

    private void removePendingCalls(PendingCall pendingCall) {
        synchronized (this.pendingCalls) {
            this.timeoutThread.getHandler().removeCallbacks(pendingCall, pendingCall);
            this.pendingCalls.remove(pendingCall);
        }
    }

    /**
     * Collects the calls under the set lock, then fails them after releasing it, so callbacks run
     * without the lock held; each call's timeout is removed first. Calls not yet sent stay in the
     * set.
     */
    private void failSentCalls() {
        Set set;
        synchronized (this.pendingCalls) {
            set = new HashSet();
            Iterator iterator = this.pendingCalls.iterator();

            while (iterator.hasNext()) {
                PendingCall call = (PendingCall) iterator.next();
                if (call.isCancelled()) {
                    set.add(call);
                    iterator.remove();
                }
            }
        }

        Iterator iterator = set.iterator();

        while (iterator.hasNext()) {
            PendingCall call = (PendingCall) iterator.next();
            this.timeoutThread.getHandler().removeCallbacks(call, call);
            call.command = 528;
            call.run();
        }

    }

    /**
     * The value is kept even while the service is down, so applyExtraParams can send it after the
     * next connect. Both the store and the send run on the invoker thread, after any earlier
     * posted work.
     */
    public final void setExtraParams(final String key, final String value) {
        long currentTimeMillis = System.currentTimeMillis();
        postInvoke(new Runnable() {
            @Override
            public final void run() {
                synchronized (extraParams) {
                    extraParams.put(key, value);
                }
                if (WnsServiceHost.this.isRemoteAlive() && isConnected()) {
                    try {
                        WnsServiceHost.this.service.setExtra(key, value);
                        WnsLogger.debug("WnsServiceHost", "setExtraParams : key=" + key);
                    } catch (Exception e) {
                        WnsLogger.error("WnsServiceHost", "failed to setExtraParams");
                    }
                }
            }
        });
        TimingLog.log("setExtraParams cost=" + (System.currentTimeMillis() - currentTimeMillis));
    }


    /**
     * 再次绑定服务的时候，会初始化的
     */
    private void applyExtraParams() {
        // Posts one setExtra task per stored pair while holding the map lock. The tasks run later
        // on the invoker thread, and a failure for one pair is logged without stopping the others.
        synchronized (this.extraParams) {
        Iterator iterator = this.extraParams.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            final String key = (String) entry.getKey();
            final String value = (String) entry.getValue();
            this.extraParams.put(key, value);
            postInvoke(new Runnable() {
                @Override
                public final void run() {
                    try {
                        WnsServiceHost.this.service.setExtra(key, value);
                    } catch (Exception ex) {
                        WnsLogger.error("WnsServiceHost", "apply ex-param failed", ex);
                    }
                }
            });
        }
        }

    }

    /**
     * All remote work shares this one thread, so tasks run one at a time in posting order.
     */
    protected final void postInvoke(Runnable runnable) {
        this.invokerThread.getHandler().post(runnable);
    }

}
