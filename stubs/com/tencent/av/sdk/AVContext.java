// Stand-in for the Tencent AV SDK's context (closed SDK, no registry serves it). Start answers at
// once; entering and leaving a room answer on the main looper, as the SDK does, so that the
// caller's state is set before the answer comes. No media server is reached.
package com.tencent.av.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AVContext {
    /** Returned by enterRoom before start. */
    public static final int ERR_NOT_STARTED = 1101;
    /** Returned by exitRoom when no room is entered: the caller counts the room as left. */
    public static final int ERR_NO_ROOM = 1401;

    private final AVAudioCtrl audioCtrl = new AVAudioCtrl();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private StartParam startParam;
    private AVRoomMulti room;
    private AVRoomMulti.EventListener roomListener;

    public static class StartParam {
        public int sdkAppId;
        public String accountType;
        public String appIdAt3rd;
        public String identifier;
    }

    public static AVContext createInstance(Context context) {
        return new AVContext();
    }

    public void start(StartParam param, AVCallback callback) {
        startParam = param;
        callback.onComplete(0, "");
    }

    public void stop() {
        startParam = null;
        room = null;
    }

    public void destroy() {
        stop();
    }

    public AVAudioCtrl getAudioCtrl() {
        return audioCtrl;
    }

    /** Null while no room is entered. */
    public AVRoomMulti getRoom() {
        return room;
    }

    public int enterRoom(final AVRoomMulti.EventListener listener, AVRoomMulti.EnterParam param) {
        if (startParam == null) {
            return ERR_NOT_STARTED;
        }
        room = new AVRoomMulti();
        roomListener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEnterRoomComplete(0, null);
            }
        });
        return 0;
    }

    public int exitRoom() {
        if (room == null) {
            return ERR_NO_ROOM;
        }
        room = null;
        final AVRoomMulti.EventListener listener = roomListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onExitRoomComplete();
            }
        });
        return 0;
    }
}
