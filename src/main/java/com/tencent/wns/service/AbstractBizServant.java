/*
 * Keeps the client state of one account, signed in or guest, and runs that account's work on its
 * own worker thread. It registers for push with a bounded retry schedule, and it sends heartbeats
 * only after that registration has succeeded. It transfers requests, renewing the access token
 * first and retrying once on code 606, and it performs a B2 login that blocks the worker until the
 * login callback arrives. Server error codes from these paths go through handleErrorCode, which
 * either queues a ticket-expiry check for the subclass or stops the servant and logs it out.
 * Incoming pushes, optionally merged with and deduplicated against a local cache, go to the main
 * process, and lifetime statistics kept in preferences are reported on request.
 */
package com.tencent.wns.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.tencent.base.AppContextProvider;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.base.os.WorkerThread;
import com.tencent.wns.auth.AuthManager;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.PreferenceHelper;
import com.tencent.wns.data.PushData;
import com.tencent.wns.data.protocol.B2LoginRequest;
import com.tencent.wns.data.protocol.GetTokenRequest;
import com.tencent.wns.data.protocol.PushRegisterRequest;
import com.tencent.wns.data.protocol.Request;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.export.EmptyService;
import com.tencent.wns.heartbeat.HeartbeatManager;
import com.tencent.wns.ipc.PushFilter;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.args.LogoutArgs;
import com.tencent.wns.ipc.args.TransferArgs;
import com.tencent.wns.ipc.args.TransferResult;
import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_PROTOCAL.RetryInfo;
import com.tencent.wns.jce.QMF_SERVICE.TokenInfo;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetTokenRsp;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.report.ProtocolManager;
import com.tencent.wns.report.ProtocolMessage;
import com.tencent.wns.report.ReportScheduler;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.ticket.WnsUtil;
import com.tencent.wns.client.ClientTicket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subclasses must supply handleTicketError, and they may override isTicketValid, isRegPushAllowed,
 * ensureB2Ticket, restore and setAccount; the static factories at the end choose which subclass to
 * build from a type code.
 */
public abstract class AbstractBizServant
{
    /**
     * Shared by every servant in the process. onRegPushResult reads it before setting it, so the
     * first successful registration in the process sends heartbeat type 1 and every later one
     * sends type 2.
     */
    public static volatile boolean heartbeatInitialized;

    /**
     * Milliseconds to wait before each push-registration attempt, indexed by regPushRetryTime: 0
     * for the first, then 30 s, then 60 s, and a negative sentinel that stops retrying. Example:
     * after three sends the index is 3 and the delay is -1, so the fourth call only logs, until
     * resetRegPushRetry sets the index back to 0.
     */
    private static final long[] RETRY_DELAYS = { 0L, 30000L, 60000L, -1L };
    /**
     * The registration runnable scheduled most recently, kept so doRegPush can remove it from the
     * handler before posting a new one; at most one registration is therefore waiting at any time.
     */
    private Runnable regPushTask;
    /**
     * Position in RETRY_DELAYS. doRegPush increments it after each read, and a forced registerPush
     * task sets it back to zero.
     */
    private volatile int regPushRetryTime = 0;

    /**
     * Used by handleErrorCode to log the account out when the servant is stopped by code 1915.
     */
    protected BizServantHolder holder;
    protected String account;
    /**
     * Placeholder tag, replaced by setUin with "Biz." followed by the uin.
     */
    protected String logTag = "Biz.X";

    /**
     * Stops renewAccessToken from issuing overlapping token requests. It is set to Doing inside a
     * task on the account worker, and its results are written through setRenewalToken, which also
     * posts to that worker, so the check and the updates run on one thread.
     */
    private volatile RenewalToken renewalToken = RenewalToken.NotDone;

    /**
     * A guest servant skips push registration, heartbeats and push delivery; initialize only
     * uploads cached guest configs for it.
     */
    protected boolean guestMode = false;
    /**
     * pushEnabled, pushFlag, xiaomiId and huaweiId are the arguments of each PushRegisterRequest,
     * and onRegPushResult compares them with the values the request carried to detect a change
     * made while the request was in flight.
     */
    protected volatile boolean pushEnabled = false;
    protected volatile int pushFlag = 0;
    protected volatile String xiaomiId = "";
    protected volatile String huaweiId = "";

    // account info
    protected long uin =0;

    /**
     * Set true only by the constructor that restores from a String[] record; initialize then
     * registers push at scene 3.
     */
    protected volatile boolean accountProtected = false;
    /**
     * Together with b2LoginLock this forms the handshake between ensureB2Ticket, which waits, and
     * onB2LoginResult, which sets the flag and wakes the waiter.
     */
    protected volatile boolean b2LoginDone = false;
    /**
     * Moves NotDone -> Doing when a registration runnable runs, then to Success or Failed in
     * onRegPushResult; sendHeartbeat sends only in the Success state.
     */
    protected volatile PushRegState pushRegState = PushRegState.NotDone;
    /**
     * Set when a forced scene-1 registration arrives while another is in flight; onRegPushResult
     * then ignores that result, clears the flag and registers again.
     */
    private volatile boolean pushRegForced = false;
    protected final Object b2LoginLock = new Object();

    /**
     * Runnables queued by handleErrorCode for each ticket-expiry code, guarded by synchronizing on
     * the list itself; the class only adds to it, and it is protected so subclasses can run the
     * entries.
     */
    protected final List<Runnable> ticketExpiredCallbacks = new ArrayList<Runnable>();
    /**
     * While true, handleErrorCode only queues the callback and does not send another message 1024;
     * this class never sets it.
     */
    protected volatile boolean expiredCheckPending = false;

    /**
     * Scene of the last forced registration, reused by registerPushNow and by the re-registration
     * in onRegPushResult.
     */
    volatile short pushScene = 0;

    /**
     * Synchronized, because registerPush adds tasks from the caller's thread while the tasks
     * remove themselves on the worker. Being in the set is the cancel flag that each task checks.
     */
    private Set<Runnable> pendingPushTasks = Collections.synchronizedSet(new HashSet<Runnable>());
    /**
     * Starts at 0, so the first sendPeriodicPush always dispatches.
     */
    private long lastPushSyncTime = 0;

    /**
     * Passed to the account worker in every constructor. It switches on the message codes this
     * class sends to that worker's handler.
     */
    protected Handler.Callback handlerCallback = new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch(msg.what)
            {
            // Sent by handleErrorCode with the server error code in arg1.
            case 1024:
                handleTicketError(msg.arg1);
                break;
            // Sent by sendHeartbeat just before the heartbeat state check, so lifetime is counted
            // at the moment the heartbeat is requested.
            case 1025:
                updateLifetime();
                reportLongLifetime();
                break;
            // Sent by requestLifetimeReport.
            case 1026:
                startServiceNow();
                reportLifetime();
                break;
            }
            // Returning false lets the Handler's own handleMessage run as well, as the Android
            // Handler.Callback contract defines.
            return false;
        }
    };

    /**
     * Owns the handler on which registration, transfer, token renewal and the messages above run
     * in order.
     */
    protected WorkerThread accountInvoker;

    /**
     * Set by error code 1915. Most public entry points return early once it is set, and
     * dispatchPushes reports code 614 for pushes dropped this way.
     */
    protected volatile boolean stopped = false;
    /**
     * Elapsed-realtime baseline for updateLifetime; it is reset after each accumulation so no
     * interval is counted twice.
     */
    private long startTime;


    /**
     * Adds the whole seconds since startTime to the stored lifetime and restarts the interval.
     */
    private void updateLifetime()
    {
        int lifetime = PreferenceHelper.getInt("key_lifetime", 0);
        long etime = SystemClock.elapsedRealtime();
        // Example: a stored 100 and 45 800 ms elapsed gives 100 + 45 = 145; the 800 ms remainder
        // is dropped because startTime is reset right after.
        lifetime += (int)((etime - startTime) / 1000);
        PreferenceHelper.putInt("key_lifetime", lifetime);
    	PreferenceHelper.apply();
    	startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Forces a lifetime report once the accumulated value reaches 86 400 seconds, which is 24
     * hours; reportLifetime then removes the key, so the count starts again.
     */
    private void reportLongLifetime()
    {
        int lifetime = PreferenceHelper.getInt("key_lifetime", 0);
        if(lifetime >= 86400)
        {
            WnsLog.info(logTag, "lifetime bigger than 24 hours, report now ");
            reportLifetime();
        }
    }

    /**
     * Schedules one PushRegisterRequest on the worker after the delay RETRY_DELAYS gives for the
     * current attempt. Its result comes back through onRegPushResult, which may call
     * registerPushNow and land here again with a larger index.
     */
    private void doRegPush(final short scene)
    {
        WnsLog.info(logTag, "exec RegPush of " + uin + " with (pushEnable=" + pushEnabled + ", pushflag=" + pushFlag + ", scene=" + scene + ",xiaomiId=" + xiaomiId + ", huaweiId=" + huaweiId + ")");

        // Keeps the index on the last slot, the -1 sentinel, so calls after retries run out stay
        // inert and never go out of bounds.
        if(regPushRetryTime >= RETRY_DELAYS.length) {
            regPushRetryTime = RETRY_DELAYS.length-1;
        }
        long delay = RETRY_DELAYS[regPushRetryTime];
        WnsLog.warn(logTag, "PUSH REG TIME => " + regPushRetryTime + " & DELAY = " + delay );
        // Incremented after the read, so the first call uses slot 0 (no delay) and leaves the
        // index at 1.
        regPushRetryTime++;
        if(delay < 0)
        {
            WnsLog.warn(logTag, "END RegPush Failed, For No retry Time");
        }
        else
        {
            // Drops a registration that is still waiting, so a new call replaces an older delayed
            // one instead of adding a second send.
            if(null != regPushTask)
            {
                accountInvoker.getHandler().removeCallbacks(regPushTask);
            }
            regPushTask = new Runnable()
            {
                public void run()
                {
                    // Marked Doing when the runnable actually runs rather than when it is
                    // scheduled, so during a 30 s or 60 s delay the state stays Failed and a new
                    // registerPush may still send.
                    pushRegState = PushRegState.Doing;

                    // The current field values are read at send time; onRegPushResult compares
                    // them against the fields again to detect a change made in the meantime.
                    final PushRegisterRequest request = new PushRegisterRequest(uin, pushEnabled, pushFlag, xiaomiId, huaweiId, scene);
                    request.setCallback(new RequestCallback()
                    {
                        public void onSuccess(long requestUin, int code, Object data, boolean hasMore)
                        {
                            // Success and failure both go to onRegPushResult with the request,
                            // which decides by the code and by the arguments the request carried.
                            onRegPushResult(code, request);
                        }

                        public void onData(long requestUin, boolean hasMore, byte[] data)
                        {
                        }

                        public void onFailure(long requestUin, int code, String msg)
                        {
                            onRegPushResult(code, request);
                        }
                    });
                    SessionManager.getInstance().sendRequest(request);
                }
            };
            // A delay of 0 still posts, so the send happens after the tasks already queued on the
            // worker.
            accountInvoker.getHandler().postDelayed(regPushTask, delay);
        }
    }

    /**
     * Reports the start source of the holder straight away. ProtocolManager is set to immediate
     * before flush, so the message does not wait for batching.
     */
    private void startServiceNow()
    {
        int scene = BizServantHolder.instance.startSource;
        ProtocolMessage message = ProtocolManager.getInstance().newMessage();
        message.put(10,"wns.start.source");
        message.put(9,Long.valueOf(uin));
        message.put(12,Integer.valueOf(0));
        message.put(11,Integer.valueOf(scene));
        ProtocolManager.getInstance().add(message);
        ProtocolManager.getInstance().immediate = true;
        ProtocolManager.getInstance().flush();
        WnsLog.info(logTag, "start service "+" scene = " +scene  );
    }

    /**
     * Always returns true; the value is unused by its single caller.
     */
    private boolean markPushRegForced()
    {
        pushRegForced = true;
        return true;
    }

    /**
     * Runs on the account worker when message 1024 arrives, with the ticket error code that
     * handleErrorCode put in arg1.
     */
    protected abstract void handleTicketError(int ticketError);

    /**
     * Creates the worker before setAccount and setGuestMode, because setGuestMode may call
     * registerPush and initialize posts tasks, and both need accountInvoker's handler.
     */
    public AbstractBizServant(BizServantHolder owner, String account, boolean guestMode, boolean pushEnabled, int pushFlag)
    {
        startTime = SystemClock.elapsedRealtime();
        accountInvoker = new WorkerThread("Wns.Account.Invoker", false, 0, handlerCallback);
        holder = owner;
        setAccount(account);
        setGuestMode(guestMode);
        this.pushEnabled = pushEnabled;
        this.pushFlag = pushFlag;
        accountProtected = false;

        // Runs only after the push fields are assigned, so a registration or periodic push started
        // here sees the final values.
        initialize();
    }

    /**
     * Guest servant: push disabled and flag 0. guestMode changes from false to true here, which by
     * setGuestMode's rule schedules no registration.
     */
    public AbstractBizServant(BizServantHolder owner, String account)
    {
        // Guest Mode
        this(owner, account, true, false, 0);
    }

    //  Account Protection

    public AbstractBizServant(BizServantHolder owner, String[] args)
    {
        // Same ordering as the main constructor: the worker must exist before restore, because
        // restore calls setGuestMode.
        startTime = SystemClock.elapsedRealtime();
        accountInvoker = new WorkerThread("Wns.Account.Invoker", false, 0, handlerCallback);
        holder = owner;
        // If the record cannot be parsed or its account is "null", restore only logs, and the
        // servant keeps its default fields.
        restore(args);

        // Set after restore, so initialize, which runs next, registers push at scene 3 for this
        // servant.
        accountProtected = true;
        WnsLog.error(logTag, "Account Protection : " + Arrays.toString(args));


        initialize();

    }
    //  Ensure the premise is right (Ticket is valid)

    private void initialize()
    {
        // The base isTicketValid always returns false, so unless a subclass overrides it the
        // sentinel -1234567 goes into the ticket-expiry group of handleErrorCode, which queues a
        // log-only callback and may send message 1024.
        if(!isTicketValid())
        {
            handleErrorCode(-1234567, new Runnable()
            {
                public void run()
                {
                    WnsLog.error(logTag, "VKey Protection : Refresh Ticket Finished, Let's work");
                }
            });
        }

        //  For Guest Account, There's nothing to check except the Guest Configs
        if (guestMode)
        {
            WnsLog.info(logTag, "Guest Account need Configs");

            // A ticket error handled just above with code 1915 would have set stopped; this check
            // skips the config upload in that case.
            if (!stopped)
            {
                // -- Try to upload guest cache configs
                accountInvoker.getHandler().post(new Runnable()
                {
                    public void run()
                    {
                        ConfigManager.getInstance().checkGuestConfigs();
                    }
                });
            }
        }
        //  Normal Account needs Push Configs
        else
        {
            // Non-guest accounts built from the normal constructors do not register here;
            // registration comes later from setGuestMode, onStateChanged or setPushArgs.
            if (accountProtected)
            {
                //  accountProtected: register push without forcing, scene 3
                registerPush(false, (short) 3);
            }
        }
        // lastPushSyncTime is still 0, so this always dispatches: an empty list that still
        // delivers any cached pushes.
        sendPeriodicPush();
        AppContextProvider.getInitializer().initialize();
    }

    /**
     * Runs the whole transfer on the account worker, so it is ordered after pending registration
     * and token tasks. The result, data chunks or failure reach the remote caller as
     * TransferResult bundles.
     */
    public final void transfer(final TransferArgs args, final RemoteCallback callback)
    {
        accountInvoker.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // Checked on the worker rather than at call time, because the servant may stop
                // while the task waits in the queue.
                if (stopped)
                {
                    return;
                }
                if (!isTicketValid())
                {
                    // Blocks the worker for up to 60 seconds while a B2 login is in flight,
                    // delaying every other queued task.
                    ensureB2Ticket();
                }
                // Not forced: it only posts a GetTokenRequest when the login type is 1 and the
                // stored access ticket is missing or expires within ten minutes.
                renewAccessToken(args.getUin(), false);

                final long targetUin = args.getUin();
                final byte[] busiData = args.getBusiData();
                final String command = args.getCommand();
                final boolean tlvMode = args.isTlvMode();
                final boolean needCompress = args.isNeedCompress();
                final int timeout = args.getTimeout();
                // Retry flag and count are narrowed to short; values outside the short range wrap.
                final RetryInfo retryInfo = new RetryInfo((short) args.getRetryFlag(), (short) args.getRetryCount(), args.getRetryPkgId());
                final byte priority = args.getPriority();

                // Converts the session callbacks into TransferResult bundles for the remote
                // caller. Any RemoteException from the caller is only logged, because the caller
                // side is in another process.
                final RequestCallback resultCallback = new RequestCallback()
                {
                    @Override
                    public void onSuccess(long requestUin, int code, Object data, boolean hasMore)
                    {
                        RemoteCallback remote = callback;
                        try
                        {
                            // With no remote callback, success is dropped silently.
                            if (remote != null)
                            {
                                QmfDownstream downstream = (QmfDownstream) data;
                                if (downstream == null)
                                {
                                    // A success without a QmfDownstream is turned into failure 539
                                    // through this same callback, so the caller still gets a
                                    // result bundle.
                                    onFailure(requestUin, 539, "Success But No Data !?");
                                }
                                else
                                {
                                    TransferResult result = new TransferResult();
                                    result.setWnsCode(downstream.WnsCode);
                                    result.setBizBuffer(downstream.BusiBuff);
                                    result.setBizCode(downstream.BizCode);
                                    result.setErrorMessage(downstream.WnsErrorMsg);
                                    result.setHasNext(hasMore);
                                    // finished is the inverse of hasMore, so only the last chunk
                                    // of a multi-part reply is marked finished.
                                    result.setFinished(!hasMore);
                                    result.setExtra((Serializable) downstream.Extra);
                                    WnsLog.info(logTag, "END Transfer(S) => " + result);
                                    callback.onResult(result.toBundle());
                                }
                            }
                        }
                        catch (RemoteException e)
                        {
                            WnsLog.info(logTag, "\u900f\u4f20\u56de\u8c03\u8fdc\u7aef\u5f02\u5e38", e);
                        }
                    }

                    @Override
                    public void onData(long requestUin, boolean hasMore, byte[] data)
                    {
                        if (callback != null)
                        {
                            try
                            {
                                // Raw data chunks report WnsCode 0 and are always marked finished,
                                // whatever hasMore says.
                                TransferResult result = new TransferResult();
                                result.setWnsCode(0);
                                result.setBizBuffer(data);
                                result.setBizCode(0);
                                result.setErrorMessage(null);
                                result.setHasNext(hasMore);
                                result.setFinished(true);
                                WnsLog.info(logTag, "END Transfer(V) => " + result);
                                callback.onResult(result.toBundle());
                            }
                            catch (RemoteException e)
                            {
                                WnsLog.info(logTag, "\u900f\u4f20\u56de\u8c03\u8fdc\u7aef\u5f02\u5e38", e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(long requestUin, int code, String msg)
                    {
                        if (callback != null)
                        {
                            try
                            {
                                // Failures are never marked finished and carry no business buffer,
                                // only the code and message.
                                TransferResult result = new TransferResult();
                                result.setWnsCode(code);
                                result.setBizBuffer(null);
                                result.setBizCode(0);
                                result.setErrorMessage(msg);
                                result.setHasNext(false);
                                result.setFinished(false);
                                WnsLog.warn(logTag, "END Transfer(F) => " + result);
                                callback.onResult(result.toBundle());
                            }
                            catch (RemoteException e)
                            {
                                WnsLog.info(logTag, "\u900f\u4f20\u56de\u8c03\u8fdc\u7aef\u5f02\u5e38", e);
                            }
                        }
                    }
                };

                // Wall-clock start time, used to give a 606 retry only the time left on the
                // caller's timeout.
                final long sendTime = System.currentTimeMillis();
                SessionManager.getInstance().transfer(targetUin, busiData, command, tlvMode, needCompress, timeout, retryInfo, priority, new RequestCallback()
                {
                    @Override
                    public void onSuccess(long requestUin, int code, Object data, boolean hasMore)
                    {
                        if (resultCallback != null)
                        {
                            resultCallback.onSuccess(requestUin, code, data, hasMore);
                        }
                    }

                    @Override
                    public void onFailure(long requestUin, int code, String msg)
                    {
                        // On 606 the access token is renewed by force and the request is resent
                        // once. The retry reports straight to resultCallback, so a second 606
                        // reaches the caller as an ordinary failure.
                        if (code == 606)
                        {
                            //  Renew the access token and retry within the remaining timeout
                            long remaining = timeout - (System.currentTimeMillis() - sendTime);
                            // Example: timeout 30 000 ms and 29 500 ms gone leaves 500, raised to
                            // the 1 000 ms floor; with 10 000 ms gone the retry gets 20 000.
                            long retryTimeout = remaining <= 1000L ? 1000L : remaining;
                            renewAccessToken(requestUin, true);
                            // The retry count 1 and token type 192 are passed as given; the forced
                            // renewal above is only posted to the worker, so it may not have
                            // finished before this resend.
                            SessionManager.getInstance().retransfer(requestUin, busiData, command, tlvMode, needCompress, 1, (int) retryTimeout, retryInfo, priority, 192, resultCallback);
                        }
                        else if (resultCallback != null)
                        {
                            resultCallback.onFailure(requestUin, code, msg);
                        }
                    }

                    @Override
                    public void onData(long requestUin, boolean hasMore, byte[] data)
                    {
                        if (resultCallback != null)
                        {
                            resultCallback.onData(requestUin, hasMore, data);
                        }
                    }
                });
            }
        });
    }

    /**
     * Registers with the scene of the last forced registration rather than a fixed one.
     */
    private void registerPushNow(boolean force)
    {
        registerPush(force, pushScene);
    }

    /**
     * The base class reports every ticket as invalid; subclasses override this to make initialize
     * and transfer skip ticket recovery.
     */
    public boolean isTicketValid()
    {
        return false;
    }



    /**
     * States of the access-token renewal guarded in renewAccessToken.
     */
    private enum RenewalToken
    {
        NotDone, Doing, Success, Failed,
    }

    /**
     * States of push registration; the switch in registerPush's task decides from them whether to
     * send.
     */
    private enum PushRegState
    {
        NotDone, Doing, Success, Failed,
    }


    /**
     * Queues a task that waits for login, then applies the state table below to decide whether
     * doRegPush sends; duplicates and cancellation are handled through pendingPushTasks.
     */
    public final void registerPush(final boolean force, final short scene)
    {
        WnsLog.info(logTag, "BEGIN RegPush of " +
                uin + " with (" +
                pushEnabled + ", " +
                pushFlag + ", " +
                scene + ")" + (force ? "FORCE" : "")+",pushState="+pushRegState);

        // Stopped, guest and disallowed accounts return before any task is queued, so nothing is
        // added to pendingPushTasks for them.
        if (stopped)
        {
            return;
        }

        //  Guest Mode Acount Needn't Push
        if (guestMode)
        {
            WnsLog.info(logTag, "END RegPush Success, For it's Guest Mode. Nothing Happened");
            return;
        }

        //  Check If Account of this Biz is Anonymous
        if (!isRegPushAllowed())
        {
            WnsLog.info(logTag, "END RegPush Success, For it's Anonymous. Nothing Happened");
            return;
        }

        final Runnable task = new Runnable()
        {
            @Override
            public void run()
            {
                //--waiting for login complete
                BizServantHolder binder = BizServantHolder.instance;
                // The latch belongs to the holder and is shared by all servants; the wait runs on
                // the account worker, so other worker tasks wait behind it.
                if (binder.loginLatch != null)
                {
                    try
                    {
                        WnsLog.info("WnsBinder", "waiting for login complete begin");
                        binder.loginLatch.await();
                        WnsLog.info("WnsBinder", "waiting for login complete end");
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupted or failed wait only logs, and registration then goes
                        // ahead without login being confirmed.
                        WnsLog.info("WnsBinder", "login await interrupted", e);
                    }
                    catch (NullPointerException e)
                    {
                        WnsLog.info("WnsBinder", "login await fail", e);
                    }
                }

                // cancelPendingPushTasks empties the set, so a task that was already running, for
                // example one waiting on the latch, sees this and returns without sending.
                if (!pendingPushTasks.contains(this))
                {
                    return;
                }
                WnsLog.info(logTag, "push register run");
                boolean needSend = true;

                // Only forced calls change pushScene and restart the retry schedule, so a forced
                // registration always starts with no delay.
                if(force){
                    //设置push来源
                    pushScene = scene;
                    //重置重试次数
                    resetRegPushRetry();
                }

                // NotDone and Failed always send, Success sends only when forced, and Doing never
                // sends. Example: a forced scene-1 call during Doing only sets pushRegForced, and
                // the in-flight result is then replaced by a new registration.
                switch(pushRegState){
                    case NotDone: //首次以及没有做初始化
                        needSend = true;
                        break;
                    case Failed: // 失败情况下需要再次发送
                        needSend = true;
                        break;
                    case Success: // 非强制时不发送push
                        if(!force) {
                            needSend =false;
                        }
                        break;
                    case Doing: //push正在进行中
                        needSend = false;
                        if(force) {
                            switch(scene){
                                case 1:
                                    markPushRegForced();
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                }

                if(needSend) {
                    doRegPush(scene);
                }

                // Removed after the state decision so the task no longer counts as pending;
                // registerPush never checks this set for duplicates.
                pendingPushTasks.remove(this);
            }
        };

        // Added before posting, so the task finds itself in the set when it runs unless it was
        // cancelled in between.
        pendingPushTasks.add(task);

        accountInvoker.getHandler().post(task);
    }

    /**
     * Returns the new value of 0; the caller ignores it.
     */
    private int resetRegPushRetry()
    {
        regPushRetryTime = 0;
        return regPushRetryTime;
    }

    /**
     * Cancels both registration tasks still queued and, through the cleared set, any that are
     * already running.
     */
    public final void cancelPendingPushTasks()
    {
        // Works on a copy, because the set is cleared before the loop and other threads may add to
        // it concurrently.
        Set<Runnable> task = new HashSet<Runnable>(pendingPushTasks);
        pendingPushTasks.clear();
        for (Runnable r : task)
        {
            this.accountInvoker.getHandler().removeCallbacks(r);
        }
    }

    /**
     * Sends only for non-guest servants whose push registration succeeded. The heartbeat itself
     * runs at the front of the worker queue as a HeartbeatRunnable, after an optional wake lock.
     */
    public final boolean sendHeartbeat(final byte type)
    {
        if (stopped)
        {
            return false;
        }

        //  Guest Mode has No Heartbeat at all
        if (guestMode)
        {
            WnsLog.verbose(logTag, "Guest Mode has No Heartbeat");
            return false;
        }

        // 心跳不准 由于wns 后台唤醒 心跳启动启动并实际发送有时有延迟 在心跳发送同一时刻计时 最准确
        accountInvoker.getHandler().obtainMessage(1025).sendToTarget();

        //  Normal Account can Send Heartbeat Only after PushRegistry
	    if (pushRegState == PushRegState.Success)
        {
            HeartbeatManager heartbeatManager = HeartbeatManager.getInstance();
            Handler handler = accountInvoker.getHandler();
            // A missing strategy throws instead of returning false, so the strategy must be set on
            // HeartbeatManager before the first heartbeat.
            if (heartbeatManager.strategy == null)
            {
                throw new IllegalStateException("must set strategy  first");
            }
            if (heartbeatManager.strategy.needsHeartbeat(type))
            {
                // -1 is passed when the wake lock is disabled; otherwise it is the value
                // acquireWakeLock returns for a 1000 ms lock.
                int torlerance = -1;
                if(!WnsGlobal.isWakeLockDisabled()) {
                    torlerance = ServiceController.getInstance().acquireWakeLock(AppContextProvider.getPowerManager(), 1000L);
                }
                // Put at the front so it runs before queued transfers and registrations.
                handler.postAtFrontOfQueue(heartbeatManager.new HeartbeatRunnable(type, this, torlerance));
            }
            else
            {
                WnsLog.info("HeartbeatManager", "cant't send heartbeat scene=" + type + ", strategy=" + heartbeatManager.strategy);
            }
            // Returns true even when the strategy declines this type; false means only stopped,
            // guest or not registered.
            return true;
        }
        else
        {
            WnsLog.error(logTag, "No Push Registered, No HeartBeat");
            return false;
        }
    }

    /**
     * Clears queued worker tasks first, so no registration or transfer runs after the logout has
     * started.
     */
    public final void logout(boolean notify)
    {
        accountInvoker.clearTasks();

        Const.BusinessType businessType = WnsGlobal.getInstance().businessType;
        WnsLog.info(logTag, "Logout of " + uin + ", tellServer = " + notify + ", businessType=" + businessType);


        // A missing business type throws, and it does so after the tasks have already been
        // cleared.
        if(businessType==null){

            throw new RuntimeException("must set businessType");
        }else{

            // IM and SIMPLE both log the uin out of the session in the same way; any other type
            // only logs an error.
            switch(businessType)
                {
                    case IM:
                        SessionManager.getInstance().logout(uin, notify);
                        break;

                    case SIMPLE:
                        SessionManager.getInstance().logout(uin, notify);
                        break;

                    default:
                        WnsLog.error(logTag, "unknown business type");
                        break;
                }
        }

    }

    /**
     * Marks the uin offline in the session manager with false as the second argument, leaving the
     * servant's own state unchanged.
     */
    public final void offline()
    {
        SessionManager.getInstance().setOffline(uin, false);
        WnsLog.info(logTag, "Let " + uin + " => Offline");
    }

    /**
     * Types 7, 5 and 6 are given to the heartbeat strategy, which decides through needsHeartbeat
     * whether each is sent.
     */
    public final void heartbeatUpdateLogin()
    {
        WnsLog.info(logTag, "heartbeat to update login state");
        sendHeartbeat((byte) 7);
    }

    public final void heartbeatForeground()
    {
        WnsLog.info(logTag, "heartbeat to notify entering foreground");
        sendHeartbeat((byte) 5);
    }

    public final void heartbeatBackground()
    {
        WnsLog.info(logTag, "heartbeat to notify entering background");
        sendHeartbeat((byte) 6);
    }

    /**
     * Wakes any ensureB2Ticket waiting on b2LoginLock, then lets handleErrorCode classify the
     * result. It returns true for the ticket-expiry codes (queuing another ensureB2Ticket) and for
     * 1915, and true at once when stopped.
     */
    public final boolean onB2LoginResult(int ret){

        if(stopped){
            return true;
        }

        WnsLog.info(logTag, "END B2Login of " + uin + ", ret = " + ret);

        //  由于B2Login的过程需要等结果，因此这样写法

        b2LoginDone = true;
        // The flag is set before notifyAll, so a waiter that wakes, or one that has not yet
        // started waiting, sees the login as done.
        synchronized (b2LoginLock)
        {
            b2LoginLock.notifyAll();
        }

        return handleErrorCode(ret, new Runnable()
        {
            public void run()
            {
                ensureB2Ticket();
            }
        });
    }

    /**
     * Makes sure a B2 ticket exists before the worker sends. If none is valid it sends a
     * B2LoginRequest and blocks the calling thread for up to 60 seconds until onB2LoginResult
     * signals.
     */
    public void ensureB2Ticket()
    {
        if (stopped)
        {
            return;
        }

        //  Guest NeedNot B2 Login
        if(uin < 10000){
            // A uin below 10000 is treated as a guest, and no session is opened and no login is
            // sent for it.
            return;
        }

        //  Open Session For It May Be Closed
        if (!SessionManager.getInstance().isSessionOpened())
        {
            // The session is opened even when the ticket turns out to be valid, so later sends
            // have a session.
            WnsLog.info(logTag, "BEGIN OpenSession For It's not opened");
            SessionManager.getInstance().openSession(uin);
        }

        //  VERY SPECIAL WAY TO CHECK B2 IS VALID OR NOT ! COOL :)
        boolean valid = WnsUtil.isB2TicketValid(account, uin);

        if (!valid)
        {
            //  Ticket Expired, Keep up with B2 Login
            WnsLog.warn(logTag, "FOUND B2 Ticket of <" + uin + "> Expired / NotExsit");
            WnsLog.warn(logTag, "BEGIN B2Login for <" + uin + "> ...");

            {
                // Reset before sending, so a callback arriving during sendRequest sets it back to
                // true and the wait below is skipped.
                b2LoginDone = false;
                SessionManager sessionManager = SessionManager.getInstance();
                long targetUin = uin;
                // Request timeout comes from config, 60 000 ms by default; the wait below is fixed
                // at 60 seconds whatever this value is.
                int timeout = (int) ConfigManager.getInstance().configCache.getLong("RequestTimeout", 60000L);
                B2LoginRequest request = new B2LoginRequest(targetUin);
                request.setTimeout(timeout);
                request.loginFlag = 1;
                request.setCallback(new RequestCallback()
                {
                    public void onSuccess(long requestUin, int code, Object data, boolean hasMore)
                    {
                        onB2LoginResult(0);
                    }

                    public void onData(long requestUin, boolean hasMore, byte[] data)
                    {
                    }

                    public void onFailure(long requestUin, int code, String msg)
                    {
                        onB2LoginResult(code);
                    }
                });
                sessionManager.sendRequest(request);
                //  Waiting for B2LoginResult Callback Coming Back
                if (!b2LoginDone)
                {
                    // Checked again under the lock: onB2LoginResult sets the flag before taking
                    // the lock, so a check made while holding it cannot miss a notify.
                    synchronized (b2LoginLock)
                    {
                        try
                        {
                            if (!b2LoginDone)
                            {
                                // After the wait, whether woken or timed out, the method returns
                                // without checking the login result; failures are handled in
                                // onB2LoginResult.
                                b2LoginLock.wait(60 * 1000);
                            }
                        }
                        catch (InterruptedException e)
                        {
                            // Ignored
                        }
                    }
                }
                else
                {
                    WnsLog.warn(logTag, "B2Login Lock Detected, Callback got before Call");
                }
            }

        }
    }

    /**
     * Only for login type 1. It posts a GetTokenRequest for type 192 when forced, when no access
     * ticket is stored, or when the ticket expires within ten minutes. Example: expireTime at now
     * + 5 min gives now + 10 min > expireTime, so it renews; at now + 15 min it does not.
     */
    public final void renewAccessToken(final long TargetUin, final boolean needForce)
    {
        if (1 != AuthManager.getInstance().getLoginType(String.valueOf(TargetUin)))
        {
            return;
        }

        final String accountName = AuthManager.getInstance().getAccount(TargetUin);

        final ClientTicket ticket = AuthManager.getInstance().getAccessTicket(accountName);
        long currentTimeMillis = System.currentTimeMillis();
        WnsLog.error(logTag, "expireTime = " + (ticket==null ? "null" : ticket.expireTime));

        //  If accessToken will expire in ten minutes, need to renewal;
        if (needForce || ticket== null || currentTimeMillis + 10 * 60 * 1000L > ticket.expireTime) {
            // The decision is made on the caller's thread, and the request itself is posted to the
            // worker, where the Doing guard runs.
            WnsLog.debug(logTag, "need to renewal access token . force = " + needForce);
            accountInvoker.getHandler().post(new Runnable() {
                public void run() {
                    // A renewal already in flight absorbs this one, including a forced renewal
                    // after code 606.
                    if(renewalToken == RenewalToken.Doing) {
                        WnsLog.debug(logTag, "renewal token request is doing, so ignor.");
                        return;
                    }
                    renewalToken = RenewalToken.Doing;
                    SessionManager sessionManager = SessionManager.getInstance();
                    RequestCallback callback = new RequestCallback() {
                        @Override
                        public void onData(long requestUin, boolean hasMore, byte[] data) {
                        }

                        @Override
                        public void onSuccess(long requestUin, int code, Object data, boolean hasMore) {
                            // Posted to the worker, so the state leaves Doing only after the tasks
                            // queued before it have run.
                            setRenewalToken(RenewalToken.Success);
                            WnsCmdGetTokenRsp rsp = (WnsCmdGetTokenRsp) data;
                            if (rsp == null)
                                return;
                            // Only the first token is looked at, and it replaces the stored access
                            // ticket only when its type is 193.
                            TokenInfo tokenInfo = rsp.tokens.get(0);
                            if (tokenInfo != null && tokenInfo.type == 193) {
                                AuthManager.getInstance().setAccessTicket(accountName,
                                        new ClientTicket(new String(tokenInfo.token),
                                                tokenInfo.expire_in * 1000L)); // 服务器发过来的是多少秒，客户端都转换成毫秒级
                            }

                        }

                        @Override
                        public void onFailure(long requestUin, int code, String msg) {
                            setRenewalToken(RenewalToken.Failed);
                        }
                    };
                    WnsLog.debug("SessionManager", "getToken for accessToken, uin = " + TargetUin);
                    int timeout = (int) ConfigManager.getInstance().configCache.getLong("RequestTimeout", 60000L);
                    GetTokenRequest request = new GetTokenRequest(TargetUin);
                    request.setTimeout(timeout);
                    request.setCallback(callback);
                    request.tokenType = 192;
                    sessionManager.sendRequest(request);
                }
            });
        }
    }


    /**
     * Writes the state on the worker thread, keeping every renewalToken write after the
     * check-and-set in renewAccessToken has run.
     */
    public final void setRenewalToken(final RenewalToken renewalToken)
    {
        accountInvoker.getHandler().post(new Runnable()
        {
            public void run()
            {
                AbstractBizServant.this.renewalToken = renewalToken;
            }
        });
    }



    /**
     * Returns true for codes it recognises. Ticket-expiry codes queue the callback and at most one
     * message 1024 at the front of the worker queue. Code 1915 stops the servant, drops all its
     * queued work and logs it out. Any other code returns false so the caller can retry on its
     * own.
     */
    private boolean handleErrorCode(int ret, Runnable callback)
    {
        boolean known = true;
        switch (ret)
        {
        // The sentinel from initialize shares this group with the server codes, so a failed local
        // ticket check also starts the subclass's handleTicketError.
        case -1234567:
        case 1903:
        case 1906:
        case 1910:
            WnsLog.error(logTag, "Ticket Expired Check of " + uin + " => err = " + ret);
            // The callback is always queued, even when no new message is sent; the subclass runs
            // the whole list later.
            synchronized (ticketExpiredCallbacks)
            {
                ticketExpiredCallbacks.add(callback);
                //  Expired Check Running, Just Be Quiet
                if (expiredCheckPending)
                {
                    //  Pass
                    break;
                }
                else
                {
                    //  If There's no Message has the EXPIRED_CHECK message, send it
                    if (!this.accountInvoker.getHandler().hasMessages(1024))
                    {
                        // Only one expiry check is queued at a time; arg1 holds the code that
                        // started it.
                        Message message = Message.obtain();
                        message.what = 1024;
                        message.arg1 = ret;
                        accountInvoker.getHandler().sendMessageAtFrontOfQueue(message);
                    }
                }
            }
            break;

        // Stopping is final: stopped is never set back, and removeCallbacksAndMessages(null) drops
        // every queued task and message on the worker.
        case 1915:
            WnsLog.error(logTag, "Error QUA FORBIDDEN, Account Service Stop");
            synchronized (this)
            {
                stopped = true;
            }
            accountInvoker.getHandler().removeCallbacksAndMessages(null);
            try
            {
                // A RemoteException from the holder's logout is ignored, and the servant stays
                // stopped either way.
                holder.logout(new LogoutArgs(uin, account, false, false), null);
            }
            catch (RemoteException e)
            {
                //  Ignored
            }
            break;
        default:
            //  Normal CAUTION. Not Need Concern
            known = false;
            break;
        }
        return known;

    }

    /**
     * For ticket-expiry codes, queues a heartbeat of the given reason to run after the check; it
     * always runs the 30-minute periodic dispatch.
     */
    public final void onPushError(int ret, final byte reason)
    {
        if (stopped)
        {
            return;
        }

        handleErrorCode(ret, new Runnable()
        {
            public void run()
            {
                sendHeartbeat(reason);
            }
        });
        sendPeriodicPush();
    }

    /**
     * Only a change into state 3 from a state other than 4 triggers a forced registration: scene 3
     * if registration had already succeeded, otherwise the last forced scene.
     */
    public final void onStateChanged(int oldState, int newState)
    {
        if (stopped)
        {
            return;
        }

        if (newState == 3 && oldState != 4)
        {
            if (pushRegState == PushRegState.Success)
            {
                registerPush(true, (short) 3);
            }
            else
            {
                registerPushNow(true);
            }
        }
    }



	/**
	 * Handles every registration result, whether the session reported success or failure. A change
	 * in the push arguments or a pending forced request means registering again; code 0 means
	 * Success plus a heartbeat; other codes go to retry or error handling.
	 */
	public final void onRegPushResult(int ret, Request resp)
    {
        boolean argsChanged = false;

        if (stopped)
        {
            return;
        }

        synchronized (this)
        {
            PushRegisterRequest r = (PushRegisterRequest) resp;
            // Matching arguments first reset the state to NotDone; the code below then sets the
            // final state.
            if (r.getUin() == uin &&
                    r.pushEnabled == pushEnabled &&
                    r.pushFlag == pushFlag &&
		            xiaomiId.equals(r.xiaomiId) && huaweiId.equals(r.huaweiId))
            {
                pushRegState = PushRegState.NotDone;
            }
            else
            {
                argsChanged = true;
            }
        }

        // A result for outdated arguments, or one overtaken by a forced request, is discarded, and
        // a fresh forced registration follows with pushScene.
        if (argsChanged || pushRegForced)
        {
            WnsLog.warn(logTag, "push args changed ,register again");
            pushRegState = PushRegState.NotDone;
            pushRegForced = false;
            registerPush(true, pushScene);
            return;
        }

        if (ret == 0)
        {
            pushRegState = PushRegState.Success;
            WnsLog.warn(logTag, "END RegPush Success, So Heartbeat Once");
            // Read before the static flag is set, so the first success in the process picks type
            // 1.
            Boolean initialized = heartbeatInitialized;
            synchronized (AbstractBizServant.class)
            {
                heartbeatInitialized = true;
            }
            sendHeartbeat(initialized ? (byte) 2 : (byte) 1);
        }
        else if (pushRegState == PushRegState.Success)
        {
            WnsLog.warn(logTag, "push.register failed back when push state is success");
        }
        else
        {
            pushRegState = PushRegState.Failed;
            // Codes 1907 and 3020 leave the state Failed with no retry; only a later forced or
            // state-change registration sends again.
            if (ret == 1907 || ret == 3020)
            {
                return;
            }

            // For ticket-expiry codes the retry waits until after the expiry check. Any other code
            // that handleErrorCode does not recognise retries at once through the RETRY_DELAYS
            // schedule.
            WnsLog.error(logTag, "END RegPush Failed with ret = " + ret);
            //  Such Like B2 Expired Check
            if(!handleErrorCode(ret, new Runnable()
            {
                public void run()
                {
                    registerPushNow(false);
                }
            }))
            {
                //  Do Retry
                registerPushNow(false);
            }
        }
    }

    /**
     * The old and new values are only logged; every change leads to a forced registration at scene
     * 2.
     */
    private void onPushArgsChanged(boolean oldEnabled, int oldFlag, boolean newEnabled, int newFlag)
    {
        if (stopped)
        {
            return;
        }

        WnsLog.warn(logTag, "Push Args Changed, From " + oldEnabled + "," + oldFlag + " \u2192 " + newEnabled + "," + newFlag);

        registerPush(true, (short) 2);
    }


    /**
     * Dispatches an empty list, source 1, at most once every 1 800 000 ms (30 minutes), so cached
     * pushes reach the main process even without new ones. Example: a call 20 minutes after the
     * last one does nothing.
     */
    private void sendPeriodicPush()
    {
      if(System.currentTimeMillis() - lastPushSyncTime >= 1800000) // once for 30 minute
      {
          lastPushSyncTime = System.currentTimeMillis();
          dispatchPushes(Collections.<STMsg>emptyList(), (byte)1);
      }
    }

    /**
     * Counts cached pushes whose time is more than 5 minutes (300 000 ms) old and reports that
     * count only when it is above zero.
     */
    private void reportExpiredCache(PushData[] expiredCache)
    {
        long now = System.currentTimeMillis();
        int expiredCount = 0;
        for (PushData pushData : expiredCache)
        {
            if ((now - pushData.time) > 5 * 60 * 1000)
            {
                ++expiredCount;
            }
        }

        if (expiredCount > 0)
        {
            ProtocolManager.getInstance().reportCount("wns.push.cache", uin, 0, expiredCount, false);
        }
    }

    /**
     * Pushes received here are tagged with source 0.
     */
    public final boolean receivePushes(List<STMsg> pushList)
    {
        return dispatchPushes(pushList, (byte) 0);
    }

    /**
     * Wraps each pair into an STMsg and tags the list with source 2. A null list dispatches
     * nothing new; each pair's Long is unboxed, so it must not be null.
     */
    public final boolean receivePushPairs(List<Pair<byte[], Long>> pushList)
    {
        List<STMsg> stList = new ArrayList<STMsg>(pushList == null ? 0 : pushList.size());
        if (pushList != null)
        {
            for (final Pair<byte[], Long> p : pushList)
            {
                STMsg stMsg = new STMsg();
                stMsg.setData(p.first);
                stMsg.setAddTime(p.second.longValue());
                stList.add(stMsg);
            }
        }
        return dispatchPushes(stList, (byte) 2);
    }

    /**
     * Drops pushes for stopped, push-disabled or guest servants, reporting codes 614, 612 and 613
     * when the list is non-empty. Otherwise it merges pushes from the local cache, adds new ones
     * that are not duplicates, saves them when caching is on, and broadcasts the whole set to the
     * main process. It returns false when nothing was sent.
     */
    private boolean dispatchPushes(List<STMsg> pushList, byte from)
    {
        int size = (pushList == null ? 0 : pushList.size());
        WnsLog.info(logTag, "recv " + size + " pushes from " + from);

        if (stopped)
        {
            WnsLog.info(logTag, "assert true");
            if (size > 0)
            {
                ProtocolManager.getInstance().reportError("wns.push.fail", uin, 614);
            }
            return false;
        }

        //  Push Disabled
        if (!guestMode && !pushEnabled)
        {
            // Reached only for non-guest servants; guests fall through to the check below.
            WnsLog.info(logTag, "push closed");
            if (size > 0)
            {
                ProtocolManager.getInstance().reportError("wns.push.fail", uin, 612);
            }
            return false;
        }

        //  Guest Mode Don't Push
        if (guestMode)
        {
            WnsLog.info(logTag, "guest mode donot send push to main proc");
            if (size > 0)
            {
                ProtocolManager.getInstance().reportError("wns.push.fail", uin, 613);
            }
            return false;
        }

        List<PushData> pushDataList = new ArrayList<PushData>();

        // Caching is on only when the config value is exactly 1.
        boolean IsSdkCachePush = ConfigManager.getInstance().getLongConfig("IsSdkCachePush", 0L) == 1L;
        PushData[] cache = null;
        if (IsSdkCachePush)
        {
            long pushDuration = ConfigManager.getInstance().getLongConfig("SdkCachePushDuration", 7L);
            // Cache horizon in days, 7 by default: 7 × 24 × 3600 × 1000 = 604 800 000 ms before
            // now. Older rows are deleted first, so the query returns only rows inside the window.
            long expire = System.currentTimeMillis() - pushDuration * 24 * 3600 * 1000;
            int expiredRows = WnsUtil.getInstance().deleteExpiredPushes(uin, expire);
            if (expiredRows > 0)
            {
                WnsLog.info(logTag, "expiredRows=" + expiredRows);
                WnsLog.info(logTag, "has " + expiredRows + "expired push");
                ProtocolManager.getInstance().reportCount("wns.push.cache.expire", uin, 0, expiredRows, false);
            }
            cache = WnsUtil.getInstance().queryPushes(uin, expire);
        }
        else
        {
            WnsLog.info(logTag, "sdk cache push closed");
        }

        // Cached entries go first, so the main process receives them before the new ones.
        if (cache != null && cache.length > 0)
        {
            WnsLog.info(logTag, "adding cached push count=" + cache.length);
            reportExpiredCache(cache);
            for (int i = 0; i < cache.length; i++)
            {
                pushDataList.add(cache[i]);
            }
        }

        for (int i = 0; i < size; i++)
        {
            PushData pushData = PushData.obtain();
            pushData.data = pushList.get(i).getData();
            pushData.addTime = pushList.get(i).getAddTime();
            pushData.flag = (byte) pushList.get(i).getFlag();
            pushData.src = from;

            boolean isNewPush = true;
            // Pushes that PushFilter excludes from caching are neither deduplicated nor saved;
            // they are always delivered.
            if(!PushFilter.shouldSkipCache(pushData))
            {
                if(cache!=null && cache.length>0)
                {
                    for(PushData d : cache)
                    {
                        // A new push counts as a duplicate when a cached entry has the same
                        // addTime but a different source, so the same push arriving through two
                        // channels is delivered once.
                        if(d!=null && d.addTime == pushData.addTime && d.src != pushData.src)
                        {
                            isNewPush = false;
                            break;
                        }
                    }
                }
            }
            if (isNewPush)
            {
                pushDataList.add(pushData);
            }
            // Only new, cacheable pushes are saved, so a duplicate does not add a second row.
            if (IsSdkCachePush && !PushFilter.shouldSkipCache(pushData))
            {
                if (isNewPush)
                {
                    WnsUtil.getInstance().savePush(uin, pushData, from);
                }
                else
                {
                    WnsLog.info(logTag, "push already exist in db ,addtime=" + pushData.addTime);
                }
            }
        }

        PushData[] pushDatas = pushDataList.toArray(new PushData[0]);
        if (pushDatas.length <= 0) {
            WnsLog.info(logTag, "there's no push to main proc");
            return false;
        }

        WnsLog.info(logTag, "sending " + pushDatas.length + " pushes to main proc");
        // Cached pushes alone are enough to send; the new-push broadcast below needs newly
        // received ones.
        EventNotifier.broadcastTickets(pushDatas, uin);

        // size counts all incoming pushes, including duplicates skipped above; cached ones are not
        // counted.
        if (size > 0)
        {
            if (AppContextProvider.isDebuggable())
            {
                // The debug counter is committed synchronously, unlike the apply calls elsewhere.
                PreferenceHelper.putInt("push_count_new", PreferenceHelper.getInt("push_count_new", 0) + size).commit();
            }
            WnsLog.info(logTag, "recv new push,sending broadcast " + Const.Broadcast.ACTION_NEW_PUSH);
            Intent intent = new Intent(Const.Broadcast.ACTION_NEW_PUSH);
            intent.putExtra("param_uin", uin);
            intent.putExtra("param_push_count", size);
            LocalBroadcastManager.getInstance(AppContextProvider.getContext()).sendBroadcast(intent);
        }

        return true;
    }

    /**
     * Produces the semicolon-separated record account;guestMode;pushEnabled;pushFlag;-1, with the
     * final field in the slot that recoverFromRecord reads as a type.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(account).append(";");
        sb.append(guestMode).append(";");
        sb.append(pushEnabled).append(";");
        sb.append(pushFlag).append(";");
        sb.append(-1);
        return sb.toString();
    }

    /**
     * A record is valid when it has at least five fields and a first field that is non-blank and
     * not "null" in any case. split drops trailing empty strings, so "a;;;;" yields only one field
     * and fails.
     */
    public static boolean isValidRecord(String record)
    {
        boolean result = false;
        if (record != null)
        {
            String array[] = record.split(";");
            if (array != null && array.length >= 5)
            {
                if (array[0].trim().length() > 0)
                {
                    if(!"null".equalsIgnoreCase(array[0]))
                    {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * The type is taken from the last field. A null record, a non-numeric type or a throwing
     * constructor is caught and logged, and the method returns null; unlisted types also give
     * null.
     */
    public static AbstractBizServant recoverFromRecord(BizServantHolder owner, String record)
    {
        AbstractBizServant servant = null;
        try
        {
            String[] array = record.split(";");
            switch (Integer.valueOf(array[array.length - 1].trim()))
            {
            case 0:
            case 4:
                servant = new VKeyServant(owner, array);
                break;
            case 1:
            case 3:
            case 7:
            case 8:
                servant = new B2Servant(owner, array);
                break;
            case 2:
                servant = new SimpleServant(owner, array);
                break;
            default:
                servant = null;
                break;
            }
        }
        catch (Exception e)
        {
            WnsLog.info("AbstractBizServant", "BizServant Recovery Failed", e);
            servant = null;
        }
        return servant;
    }

    /**
     * Type 2 builds a SimpleServant with false and does not use the record; the type groups are
     * the same as in recoverFromRecord.
     */
    public static AbstractBizServant recoverByType(BizServantHolder owner, String record, int type)
    {
        AbstractBizServant servant = null;
        try
        {
            switch (type)
            {
            case 0:
            case 4:
                servant = new VKeyServant(owner, record);
                break;
            case 1:
            case 3:
            case 7:
            case 8:
                servant = new B2Servant(owner, record);
                break;
            case 2:
                servant = new SimpleServant(owner, false);
                break;
            default:
                return null;
            }
        }
        catch (Exception e)
        {
            WnsLog.info("AbstractBizServant", "BizServant Recovery Failed", e);
            servant = null;
        }
        return servant;
    }
    
    /**
     * Type 2 passes only pushEnable, leaving the account, guest flag and push flag unused; any
     * exception in a constructor yields null.
     */
    public static AbstractBizServant createByType(BizServantHolder owner, String account, boolean guest, boolean pushEnable, int pushflag, int type)
    {
        AbstractBizServant servant = null;
        try
        {
            switch (type)
            {
            case 0:
            case 4:
                servant = new VKeyServant(owner, account, guest, pushEnable, pushflag);
                break;
            case 1:
            case 3:
            case 7:
            case 8:
                servant = new B2Servant(owner, account, guest, pushEnable, pushflag);
                break;
            case 2:
                servant = new SimpleServant(owner, pushEnable);
                break;
            default:
                return null;
            }
        }
        catch (Exception e)
        {
            WnsLog.info("AbstractBizServant", "BizServant Recovery Failed", e);
            servant = null;
        }
        return servant;
    }

    /**
     * Reads account, guest flag, push flag and push enable from the first four fields. With more
     * than five fields field 4 becomes xiaomiId, and with more than six field 5 becomes huaweiId.
     * Example: the five fields from toString set neither id. An account of "null" leaves every
     * field at its default.
     */
    public void restore(String[] args)
    {
        try
        {
            String account = args[0];
            // Boolean.valueOf yields false for anything other than "true" in any case, so a bad
            // value gives no parse error.
            boolean guestMode = Boolean.valueOf(args[1]);
            boolean pushEnabled = Boolean.valueOf(args[2]);
            int pushFlag = Integer.valueOf(args[3]);

            if (args.length > 5)
            {
                this.xiaomiId = args[4];
            }

            if (args.length > 6)
            {
                this.huaweiId = args[5];
            }

            // setGuestMode runs only for a real account; it schedules a forced registration only
            // if guestMode goes from true to false.
            if(!"null".equals(account))
            {
                setAccount(account);
                setGuestMode(guestMode);
                this.pushEnabled = pushEnabled;
                this.pushFlag = pushFlag;
            }
            else
            {
                WnsLog.error(logTag, "BizServant Recovery Failed : Account = " + account);
            }
        }
        catch (Exception e)
        {
            WnsLog.info(logTag, "BizServant Recovery Failed", e);
        }
    }

    public final String getAccount()
    {
        return account;
    }

    /**
     * Overridable; the constructors call it before initialize, so an override runs before its
     * subclass's own fields are initialized.
     */
    public void setAccount(String account)
    {
        this.account = account;
    }

    public final boolean isGuestMode()
    {
        return guestMode;
    }

    /**
     * Leaving guest mode on a running servant starts a forced registration at scene 2; entering
     * guest mode triggers nothing.
     */
    public final void setGuestMode(boolean newGuestMode)
    {
        boolean oldGuestMode = guestMode;
        guestMode = newGuestMode;
        if (oldGuestMode != guestMode)
        {
            boolean fromGuest = oldGuestMode;
            boolean toGuest = guestMode;
            if (!stopped)
            {
                WnsLog.warn(logTag, "GuestMode Changed，From " + fromGuest + " → " + toGuest + " ...");
                if (!toGuest)
                {
                    registerPush(true, (short) 2);
                }
            }
        }
    }

    /**
     * The base class allows registration for every account; registerPush checks this after the
     * guest check.
     */
    protected boolean isRegPushAllowed()
    {
        return true;
    }

    public final boolean isPushEnabled()
    {
        return pushEnabled;
    }

    public final int getPushFlag()
    {
        return pushFlag;
    }

    /**
     * Holds the servant's monitor, so it cannot run at the same time as the argument comparison in
     * onRegPushResult. Guests are refused; a real change starts a forced registration at scene 2.
     */
    public final void setPushArgs(boolean enabled, int flag)
    {
        synchronized (this)
        {
            if (guestMode)
            {
                WnsLog.warn(logTag, "Guest DON'T Support PushArgs Change From Now On :(");
                return;
            }

            boolean oldEnabled = pushEnabled;
            int oldFlag = pushFlag;
            pushEnabled = enabled;
            pushFlag = flag;
            if (oldEnabled != pushEnabled || oldFlag != pushFlag)
            {
                onPushArgsChanged(oldEnabled, oldFlag, pushEnabled, pushFlag);
            }
        }
    }

    /**
     * Always re-registers at scene 2, even when the id did not change, and is not synchronized
     * like setPushArgs.
     */
    public final void setXiaomiId(String xiaomiId)
    {
        this.xiaomiId = xiaomiId;
        onPushArgsChanged(pushEnabled, pushFlag, pushEnabled, pushFlag);
    }

    public final void setHuaweiId(String huaweiId)
    {
        this.huaweiId = huaweiId;
        onPushArgsChanged(pushEnabled, pushFlag, pushEnabled, pushFlag);
    }

    public final long getUin()
    {
        return uin;
    }

    /**
     * Also replaces logTag, so later log lines carry the new uin.
     */
    public final void setUin(final long newUin)
    {
        uin = newUin;
        logTag = "Biz." + uin;

        // Runs off the caller's thread
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppContextProvider.getConfigService();
                String.valueOf(newUin);
            }
        });
    }

    public final boolean isOffline()
    {
        return SessionManager.getInstance().isOffline(uin);
    }

    public final boolean isConnected()
    {
        return SessionManager.getInstance().isSessionOpened();
    }

    /** Before each heartbeat the account is logged in on the session (it waits for a B2 login). */
    public void onHeartbeat()
    {
        ensureB2Ticket();
    }

    /**
     * Only the String[] constructor sets this flag, and clearAccountProtected clears it.
     */
    public final boolean isAccountProtected()
    {
        return accountProtected;
    }

    public final void clearAccountProtected()
    {
        accountProtected = false;
    }

    /**
     * Runs the start-source report and the lifetime report on the worker, in order after tasks
     * already queued.
     */
    public final void requestLifetimeReport() {
        accountInvoker.getHandler().obtainMessage(1026).sendToTarget();
    }

    /**
     * Reports the accumulated lifetime with the start source saved on the previous call. It stores
     * the current source for next time, and after sending it removes the lifetime and resets the
     * report scheduler.
     */
    private void reportLifetime()
    {
        int lifetime  = PreferenceHelper.getInt("key_lifetime", 0);
        // Reads the saved value before overwriting it. Example: previous source 3 and current 5
        // report 3 and store 5; when nothing was saved, the current source is reported.
        int startSource = PreferenceHelper.getInt("start_source", BizServantHolder.instance.startSource);

        PreferenceHelper.putInt("start_source", BizServantHolder.instance.startSource);
        PreferenceHelper.apply();

        // With no lifetime recorded only the log line runs, and the start source saved above stays
        // in place.
        if(lifetime > 0)
        {
            // The report command depends on whether the daemon is enabled.
            String command = EmptyService.isDaemonEnabled() ? "wns.start.lifetime" : "wns.start.lifetime.nodaemon";
            ProtocolMessage message = ProtocolManager.getInstance().newMessage();
            message.put(10, command);
            message.put(9, Long.valueOf(uin));
            message.put(12, Integer.valueOf(lifetime));
            message.put(11, Integer.valueOf(startSource));

            ProtocolManager.getInstance().add(message);
            ProtocolManager.getInstance().immediate = true;
            ProtocolManager.getInstance().flush();
	        PreferenceHelper.remove("key_lifetime");
            PreferenceHelper.apply();
            ReportScheduler.reset();

        }
        WnsLog.info(logTag, "wns lifetime = " + lifetime + "sec, start src = " + startSource);
    }
}
