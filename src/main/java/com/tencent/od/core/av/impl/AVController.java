/*
 * Creates and drives the AV SDK context, and keeps a numbered lifecycle state that other AV code
 * watches. create builds the context on the Android main thread and blocks a background caller
 * until it exists. start and destroy likewise run their SDK calls on the main thread and wait on
 * latches for them to finish. The states are 0 (not started), 1 (starting), 2 (started), 3 (room
 * entered with audio set up) and 4 (stopping). The moves between 2 and 3 come from a listener on
 * the shared AVRoom singleton, which prepareRoom and getRoom hand out.
 */
package com.tencent.od.core.av.impl;

import android.os.Handler;
import android.os.Looper;

import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;
import com.tencent.od.common.IState;
import com.tencent.od.common.IntState;
import com.tencent.od.common.ODCore;
import com.tencent.od.core.av.AVManager;
import com.tencent.od.core.av.Room;

import java.util.concurrent.CountDownLatch;

import org.apache.http.annotation.GuardedBy;

public final class AVController extends IntState implements AVManager {
    private final AVRoom avRoom = AVRoom.getInstance();
    private final AVContext avContext;
    private final AudioRoomState audioState = new AudioRoomState();
    /**
     * Follows the room's state. When the room reaches 2 (entered), audio is started and the
     * controller moves to 3. When the room moves to 3 (exiting), audio is stopped and the
     * controller drops back to 2. Other room states leave the controller alone.
     */
    private final IState.StateListener audioListener = new IState.StateListener() {
        @Override
        public final void onStateChanged(int state) {
            switch (state) {
                case 2:
                    AudioRoomState.initAudio(true);
                    AVController.this.updateState(3);
                    return;
                case 3:
                    AudioRoomState.initAudio(false);
                    AVController.this.updateState(2);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Keeps the most recently created context in a static field. If createInstance returns null,
     * the previously stored context is returned instead, which may itself be null.
     */
    static final class ContextHolder {
        static AVContext context = null;

        static AVContext createContext() {
            AVContext ctx = AVContext.createInstance(ODCore.getInstance().context);
            if (ctx != null) {
                context = ctx;
            }
            return context;
        }
    }

    /**
     * Runnable that create posts to the main thread. The latch wakes the waiting caller once the
     * context is stored, and the lock on this makes the main-thread write visible to getContext.
     */
    static final class ContextInitTask implements Runnable {
        final CountDownLatch latch;
        @GuardedBy("this")
        private AVContext context;

        ContextInitTask(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public final void run() {
            synchronized (this) {
                this.context = ContextHolder.createContext();
            }
            this.latch.countDown();
        }

        public final synchronized AVContext getContext() {
            return this.context;
        }
    }

    final class StartCallback implements AVCallback {
        /**
         * MIN_VALUE marks that no reply has come yet; start reads it only after onComplete
         * releases the latch.
         */
        int result = Integer.MIN_VALUE;
        CountDownLatch latch = null;

        public StartCallback(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public final void onComplete(int result, String err) {
            this.result = result;
            this.latch.countDown();
        }
    }

    public static final class AVControllerException extends Exception {
        public AVControllerException(String errmsg) {
            super(errmsg);
        }

        public AVControllerException(String errmsg, Throwable throwable) {
            super(errmsg, throwable);
        }
    }

    public static AVController create() throws AVControllerException {
        AVContext context;
        // Posting and then waiting from the main thread itself would block it forever, so a
        // main-thread caller creates the context directly.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // create the context on the main thread and wait for it
            CountDownLatch latch = new CountDownLatch(1);
            ContextInitTask task = new ContextInitTask(latch);
            new Handler(Looper.getMainLooper()).post(task);
            try {
                latch.await();
                context = task.getContext();
            } catch (InterruptedException e) {
                throw new AVControllerException("InterruptedException", e);
            }
        } else {
            context = ContextHolder.createContext();
        }
        // A null context ends in an exception rather than a controller; this happens when
        // createInstance fails and no context was stored before.
        if (context != null) {
            return new AVController(context);
        }
        throw new AVControllerException("AVSDK初始化失败");
    }

    private AVController(AVContext ctx) throws AVControllerException {
        updateState(0);
        this.avContext = ctx;
        // Registering on the singleton room is what later moves this controller between states 2
        // and 3.
        this.avRoom.getObManager().register(this.audioListener);
    }

    public final boolean start(int sdkAppId, String accountType, String appIdAt3rd, String identifier) throws AVControllerException {
        // Only a controller in state 0 starts; any other state returns false without touching the
        // SDK.
        if (isState(0)) {
            CountDownLatch latch = new CountDownLatch(1);
            final StartCallback startCallback = new StartCallback(latch);
            final AVContext.StartParam param = new AVContext.StartParam();
            param.sdkAppId = sdkAppId;
            param.accountType = accountType;
            param.appIdAt3rd = appIdAt3rd;
            param.identifier = identifier;
            if (Looper.getMainLooper() != Looper.myLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        AVController.this.avContext.start(param, startCallback);
                    }
                });
            } else {
                this.avContext.start(param, startCallback);
            }
            setState(1);
            try {
                latch.await();
                int result = startCallback.result;
                // Codes 0 and 1003 both count as success. For example, a reply of 1003 gives state
                // 2 and true, while a reply of 1 resets the state to 0 and throws with the code in
                // the message.
                if (result == 0 || result == 1003) {
                    setState(2);
                    return true;
                }
                setState(0);
                throw new AVControllerException("AVSDK Context启动成功,返回结果失败,返回码:" + result);
            } catch (InterruptedException e) {
                throw new AVControllerException("InterruptedException", e);
            }
        }
        return false;
    }

    public final boolean destroy() throws AVControllerException {
        // Only a started controller can be destroyed, meaning state 2, or state 3 while in a room;
        // any other state returns false.
        if (!isState(3) && !isState(2)) {
            return false;
        }
        CountDownLatch latch = new CountDownLatch(1);
        Handler handler = new Handler(Looper.getMainLooper());
        final CountDownLatch countDownLatch = latch;
        handler.post(new Runnable() {
            @Override
            public final void run() {
                AVController.this.avContext.stop();
                countDownLatch.countDown();
            }
        });
        // State 4 covers the stop call. Stop must finish before destroy is posted, so the two
        // steps use separate latches.
        setState(4);
        try {
            latch.await();
            setState(0);
            latch = new CountDownLatch(1);
            final CountDownLatch countDownLatch2 = latch;
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    AVController.this.avContext.destroy();
                    countDownLatch2.countDown();
                }
            });
            try {
                latch.await();
                return true;
            } catch (InterruptedException e) {
                throw new AVControllerException("InterruptedException", e);
            }
        } catch (InterruptedException e) {
            throw new AVControllerException("InterruptedException", e);
        }
    }

    @Override
    public final Room prepareRoom(long roomId) {
        // Returns null when the id is 0 or the room is not in state 0, so setRoomId is only
        // reached when it may change the id.
        if (roomId == 0 || this.avRoom.state != 0) {
            return null;
        }
        this.avRoom.setRoomId(roomId);
        return this.avRoom;
    }

    @Override
    public final Room getRoom() {
        return this.avRoom;
    }

    @Override
    public final AVContext getContext() {
        return this.avContext;
    }

    @Override
    public final AudioRoomState getAudioState() {
        return this.audioState;
    }
}
