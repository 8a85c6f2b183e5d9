/*
 * Shows a placeholder while a room, identified by its show number, is entered, and tells a host
 * that implements EnteringRoomListener about progress, success or error. If the login session is
 * ready, onViewCreated goes straight to bindReloadButton. Otherwise a background scheduler checks
 * each second until the native library is ready; changeToImsdk then logs in on the session's
 * serial executor and binds the button on success. enterRoomIfNeeded waits for any earlier audio
 * room to exit before enterRoom runs doEnterRoom. Each attempt ends in EnterRoomCallback or a
 * five-second timeout, and failures go to handleEnterError, which may retry. The entering flag,
 * retryCount and one main-thread Handler are shared by all these steps.
 */
package com.tencent.od.app.newloginprocess;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.od.app.fragment.room.BootStats;
import com.tencent.od.app.fragment.room.RoomManager;
import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.av.impl.AVRoom;
import com.tencent.od.core.report.ErrorReporter;
import com.tencent.od.core.impl.ChangeToImsdkRunnable;
import com.tencent.od.core.impl.LoginSession;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.dating.OdRoom;
import com.tencent.resources.ResourceIds;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 占位界面，提供进房等待时的错误提示、重试按钮
 */
public final class EnteringRoomFragment extends Fragment {

    /**
     * Puts the show number in the arguments so onCreate can read it back, including when the
     * system recreates the fragment.
     */
    public static EnteringRoomFragment newInstance(long roomShowNo) {
        Bundle args = new Bundle();
        args.putLong(ARG_ROOM_SHOW_NO, roomShowNo);
        EnteringRoomFragment fragment = new EnteringRoomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 当fragment加入界面，其父界面必须实现EnteringRoomListener接口，不然无法正常工作
     */
    public interface EnteringRoomListener {
        /**
         * 开始进房
         */
         void onEnteringRoom();

        /**
         * 进房成功
         * @param roomId 房间id
         * @param hallId 大厅id
         * @param roomKey 房间参数密钥
         * @param roomTicket 房间参数bufToken
         */
         void onEnterRoomSuccess(long roomId, long hallId, String roomKey, String roomTicket);

        /**
         * 进房失败
         * @param reason 失败原因
         */
         void onEnterRoomError(String reason);
    }

    /**
     * 进房结果回调，只处理第一次返回的结果
     *
     */
    final class EnterRoomCallback implements RoomManager.RoomObserver {
        /**
         * The request this callback is attached to; it is used to detach the observer and, on
         * timeout, to quit the room.
         */
        RoomManager enterRoomRequest;
        public EnterRoomCallback(RoomManager request){
            enterRoomRequest = request;
        }

        /**
         * Set by whichever comes first, a result here or the timeout runnable in doEnterRoom, so
         * the other is ignored; e.g. a result that arrives after the 5000 ms timeout has already
         * reported -13 does nothing.
         */
        boolean resultHandled = false;

        @Override
        public void onEnterResult(long roomId, long hallId, boolean success, int errorCode,
                                  String roomKey, String roomTicket) {
            if (!resultHandled) {
                resultHandled = true;
                // Detaching the observer stops this request from calling into the fragment again.
                enterRoomRequest.roomObserver = null;
                // A true success flag is not enough: a missing key or ticket also counts as
                // failure and goes to handleEnterError with the given code.
                if (!success|| roomKey == null || roomTicket == null) {
                    handleEnterError(errorCode);
                } else {
                    entering = false;
                    // The room values are stored only when a host is attached; without a listener
                    // the success only clears entering.
                    if (listener != null) {
                        EnteringRoomFragment.this.roomId = roomId;
                        EnteringRoomFragment.this.roomTicket = roomTicket;
                        EnteringRoomFragment.this.roomKey = roomKey;
                        listener.onEnterRoomSuccess(roomId, hallId, roomKey, roomTicket);
                    }
                }
            }
        }
    }

    private static final String ARG_ROOM_SHOW_NO = "ARG_ROOM_SHOW_NO";
    private static final String ARG_ENTERING = "ARG_ENTERING";

    /**
     * Host callback, set in onAttach only if the host implements the interface and cleared in
     * onDetach, so every use checks for null.
     */
    private EnteringRoomListener listener;

    private long roomId;
    private long roomShowNo;
    private String roomKey;
    private String roomTicket;

    /**
     * True while an entry chain runs; enterRoom and bindReloadButton will not start another while
     * it is set, and it is saved across recreation.
     */
    private boolean entering = false;

    /**
     * Counts every doEnterRoom call and is checked in handleEnterError; the first attempt makes it
     * 1, so failures at counts 1 to 4 retry and at most five attempts are made before the error is
     * shown.
     */
    private int retryCount = 0;

    /**
     * Maps an error code to a message. Code -14 and unlisted codes retry after one second while
     * retryCount is below 5 and return early, leaving entering true. Codes -13, -12 and -11 fail
     * at once. On final failure the reload button and reason are shown, entering is cleared, the
     * host is told and the error is reported.
     */
    private void handleEnterError(final int errCode) {
        String reason;
        switch (errCode) {
            case -14:
                reason = "音频房间尚未准备好";
                if (retryCount < 5){
                    Handler myHandle = mainHandler();
                    myHandle.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            doEnterRoom();
                        }
                    }, 1000);
                    return;
                }
                break;
            case -13:
                reason = "进入房间超时";
                break;
            case -12:
                reason = "房间不存在.";
                break;
            case -11:
                reason = "您已被踢出房间.";
                break;
            default:
                // For example, code -7 on the fifth attempt gives the reason text with -7 appended
                // and no further retry.
                reason = "错误码:" + errCode;
                if (retryCount < 5){
                    Handler myHandle = mainHandler();
                    myHandle.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            doEnterRoom();
                        }
                    }, 1000);
                    return;
                }
                break;
        }
        final String finalReason = reason;
        // View.post runs the view update on the UI thread, whichever thread reported the error.
        errorInfoView.post(new Runnable() {
            @Override
            public void run() {
                reloadButton.setVisibility(View.VISIBLE);
                errorInfoView.setText(finalReason);
            }
        });

        entering = false;
        if (listener != null) {
            listener.onEnterRoomError(reason);
        }
        // 上报
        ErrorReporter.report(new Exception("进房间失败通知用户.errCode==" + errCode + " reason==" + reason));
    }

    Button reloadButton;
    TextView errorInfoView;

    private Handler handler;

    /**
     * Lazily creates the one main-looper handler used for retries, timeouts and exit polling, so
     * onDestroy can cancel all of them at once.
     */
    private Handler mainHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host without the interface is still accepted, but it receives no callbacks.
        if (context instanceof EnteringRoomListener) {
            listener = (EnteringRoomListener)context;
        }
    }

    // deprecated but keep it
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof EnteringRoomListener) {
            listener = (EnteringRoomListener)activity;
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();

        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg;
        arg = getArguments();
        // Saved state takes precedence over the arguments and restores both the show number and
        // the entering flag.
        if (savedInstanceState != null){
            entering = savedInstanceState.getBoolean(ARG_ENTERING);
            arg = savedInstanceState;
        }

        // With no saved state the arguments must be present, which newInstance ensures.
        roomShowNo = arg.getLong(ARG_ROOM_SHOW_NO);
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

        outState.putLong(ARG_ROOM_SHOW_NO, roomShowNo);
        outState.putBoolean(ARG_ENTERING, entering);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(this.getClass().getSimpleName(), "onCreateView,savedInstanceState==" + savedInstanceState);
        View view = inflater.inflate(ResourceIds.Layout.fragment_entering_room, container, false);

        errorInfoView = (TextView) view.findViewById(ResourceIds.Id.content_error_info);
        reloadButton = (Button) view.findViewById(ResourceIds.Id.content_reload_button);
        // The reload button stays hidden until an error path makes it visible.
        reloadButton.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoginSession avSdkContext = ODServices.getPlugin(LoginSession.class);
        boolean isLoginSessionOk = avSdkContext.isLoggedIn();
        // With a logged-in session the room is entered right away through bindReloadButton, and no
        // library polling is started.
        if(isLoginSessionOk){
            bindReloadButton();
        }
        else{
            //libodsdkcore.so未加载
            soCheckFuture = scheduler.scheduleAtFixedRate(new Runnable() {
                // Runs on the scheduler's single background thread, first at once and then every
                // second, until changeToImsdk cancels the future.
                @Override
                public void run() {
                    String libDemoSoMD5 = "CF2BCFAFD265729F70EDC937A17C11B9";
                    Context appContext = com.tencent.od.common.ODCore.getInstance().context;
                    String flagName = "hy".toLowerCase();
                    //如果是thin版还需检测libdemo.so是否下载成功
                    boolean flag = true;
                    if (flagName.contains("thin")) {
                        File libdemoso = new File(new File(appContext.getApplicationInfo().nativeLibraryDir), libDemoSoMD5);
                        flag = libdemoso.exists();
                    }
                    // When the check fails, a broadcast asks for the library to be fetched, and
                    // the next tick checks again.
                    if (flag) {
                        // The lock and soReady let the hand-off happen only once, even if a tick
                        // runs after the future is cancelled; changeToImsdk is posted to the main
                        // thread instead of running on the scheduler thread.
                        synchronized (lock) {
                            if (!soReady) {
                                soReady = true;
                                //进行IMSdkLogin
                                //返回到主线程执行下面的操作
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        changeToImsdk();
                                    }
                                });

                            }

                        }
                    }
                    else{
                        //发送下载so的广播
                        com.tencent.od.common.ODCore.getInstance().context.sendBroadcast(new Intent("BROADCAST_LOAD_SO"));
                    }
                }
            }, 0, 1, TimeUnit.SECONDS);

        }
    }

    /**
     * Handle of the periodic library check; changeToImsdk cancels it and clears it.
     */
    ScheduledFuture<?> soCheckFuture;
    /**
     * Single background thread for the library check; it is shut down in onDestroy.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private boolean soReady = false;
    private final Object lock = new Object();
    /**
     * Stops the library polling, then runs the session's ChangeToImsdkRunnable on its serial
     * executor with a callback. On success the callback binds the reload button and enters the
     * room; on failure it shows the message and makes the button repeat this method. If the
     * session has no login object, only a fatal log is written.
     */
    private void changeToImsdk(){
        if (soCheckFuture != null) {
            soCheckFuture.cancel(false);
            soCheckFuture = null;
        }
        ODCore.LoginCallback loginCallback = new ODCore.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                bindReloadButton();
            }

            @Override
            public void onLoginFailed(ODLogin.ODLoginException exception) {
                final String errorStr= exception.getMessage();
                errorInfoView.post(new Runnable(){
                    @Override
                    public void run() {
                        reloadButton.setVisibility(View.VISIBLE);
                        errorInfoView.setText(errorStr);
                        errorInfoView.setVisibility(View.VISIBLE);

                    }
                });
                // Replacing the click listener means a click after this failure retries the login
                // step, not room entry, until bindReloadButton sets it back.
                reloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorInfoView.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.GONE);
                        changeToImsdk();
                    }
                });

            }
        };
        LoginSession avSdkContext = ODServices.getPlugin(LoginSession.class);
        if (avSdkContext.login != null) {
            avSdkContext.serialExecutor.execute(new ChangeToImsdkRunnable(avSdkContext, loginCallback));
        }
        else{
            ODLog.logFatal("ODCore","尚未登录。changeToImsdk什么都不做！");
        }
    }

    private static final String TAG = "EnteringRoomFragment";

    /**
     * Points the reload button at enterRoomIfNeeded and starts an entry unless one is already
     * running, e.g. after recreation with entering restored as true.
     */
    void bindReloadButton() {
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterRoomIfNeeded();
            }
        });
        if (!entering) {
            enterRoomIfNeeded();
        }
    }

    /**
     * Enters again directly when the kernel room for this show number has the same id as the
     * current audio room. Otherwise, if the audio room is not in state 0, it asks that room to
     * exit (unless it is in state 1) and checks every 60 ms until state 0 before entering. In
     * state 0 it enters at once.
     */
    private void enterRoomIfNeeded() {
        AVRoom avRoom = AVRoom.getInstance();
        int avState = avRoom.state;
        // if already in room
        OdRoom kernelRoom = KernelFacade.getRoom(roomShowNo);
        if (kernelRoom != null && kernelRoom.getRoomId() ==  avRoom.roomId) {
            // 如果当前尝试进入的房间就是已经进入的房间，则重新进入一次
            ODLog.logDebug(TAG, "current exist av room is the room we want to enter");
            enterRoom();
            return;
        }

        if (avRoom.state != 0) {
            ODLog.logDebug(TAG, "exit av room " + avRoom.roomId + ", before enter room " + this.roomShowNo + ", state " + avState);
            // 需要check房间是否真的退完再走进房
            if (avState != 1) {
                avRoom.exit();
            }

            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }

            handler.postDelayed(new Runnable() {
                private int checkIndex = 1;
                private static final long CHECK_INTERVAL = 60;

                @Override
                public void run() {
                    int currState = AVRoom.getInstance().state;
                    ODLog.logDebug(TAG, "check room exit state, current state "
                            + currState + ", check index " + checkIndex + ", interval " + CHECK_INTERVAL);
                    // State 2 causes another exit request on each check; other non-zero states
                    // just wait for the next check.
                    if (currState == 2) {// check房间是否真的退完再走进房
                        AVRoom.getInstance().exit();
                        handler.postDelayed(this, CHECK_INTERVAL);
                    } else if (AVRoom.getInstance().state == 0) {
                        // 当前已经有机会进房了
                        handler.removeCallbacksAndMessages(null);
                        enterRoom();
                        // Reports how long the wait took: if state 0 is seen on the third check,
                        // the report shows 3*60=180ms.
                        ErrorReporter.report(new Exception(String.format(Locale.ENGLISH,
                                "进房过程中退出上一个音频房间, 检测耗时 %d*%d=%dms",
                                checkIndex, CHECK_INTERVAL, checkIndex * CHECK_INTERVAL)));
                    } else {
                        handler.postDelayed(this, CHECK_INTERVAL);
                    }
                    checkIndex++;
                }
            }, 60L);
        } else {
            enterRoom();
        }
    }

    /**
     * Public entry point, guarded by entering so only one attempt chain runs; it tells the host
     * that entry has begun before the first attempt.
     */
    public void enterRoom(){
        if (!entering){
            entering = true;

            ODLog.logEnterRoomTime("enterRoom");

            if (listener != null) {
                listener.onEnteringRoom();
            }
            doEnterRoom();
        }
    }

    /**
     * One attempt: obtains a room request for the show number, attaches a fresh callback and sets
     * a 5000 ms timeout that quits the room and reports -13 if no result has arrived. It then asks
     * the kernel room to enter with the boot counters. If the request has no kernel room, only the
     * timeout fires.
     */
    final void doEnterRoom() {
        retryCount++;

        final RoomManager enterRoomRequest = RoomManager.obtain(0, this.roomShowNo);
        final EnterRoomCallback callback = new EnterRoomCallback(enterRoomRequest);
        enterRoomRequest.roomObserver = callback;
        mainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!callback.resultHandled) {
                    callback.resultHandled = true;
                    //超时退房
                    callback.enterRoomRequest.quitRoom();
                    handleEnterError(-13);
                }
            }
        },5000);
        if (enterRoomRequest.kernelRoom != null) {
            enterRoomRequest.startTime = System.currentTimeMillis();
            enterRoomRequest.kernelRoom.enterRoom(BootStats.sessionCount, BootStats.bootCycle, BootStats.bootDayCycle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending retries, timeouts and exit checks and stops the library check thread, so
        // none of them runs against a destroyed fragment.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        scheduler.shutdownNow();
    }
}
