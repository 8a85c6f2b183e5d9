/*
 * Holds the client-side state of one room and drives its enter, exit and auth-key refresh requests
 * over `ODCSChannel`. Replies, timeouts and server pushes become a room state number (0 to 3 as
 * used here), which is posted as a `RoomStateEvent` and delivered to observers on the shared
 * handler. `enterRoom` moves to state 1 and sends 1001. A successful reply applies the `RoomInfo`
 * with attachment, which builds the sub-components and the `Heartbeat`, then moves to state 2.
 * `exitRoom` works only from state 2; its reply tears the components down and returns to 0.
 * Getters create components lazily, and `resultCodes` keeps the last return code of each request
 * kind.
 */
package com.tencent.od.kernel.dating;

import android.os.Handler;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.jungle.love.proto.nano.AnimationPush;
import com.tencent.jungle.love.proto.nano.EnterRoomReq;
import com.tencent.jungle.love.proto.nano.ExitRoomReq;
import com.tencent.jungle.love.proto.nano.GetRoomInfoRsp;
import com.tencent.jungle.love.proto.nano.RefreshAuthKeyReq;
import com.tencent.jungle.love.proto.nano.RefreshAuthKeyRsp;
import com.tencent.jungle.love.proto.nano.RoomInfo;
import com.tencent.jungle.love.proto.nano.SeatPush;
import com.tencent.jungle.love.proto.nano.UserInfoPush;
import com.tencent.od.app.ChatInputEvent;
import com.tencent.od.app.fragment.chat.ChatMessageList;
import com.tencent.od.app.fragment.truthgame.TruthGameManager;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.app.userinfo.UserStatusManager;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.ODThreads;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.threadpool.StackTraceLogger;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.av.impl.AVRoom;
import com.tencent.od.core.BinaryMessageListener;
import com.tencent.od.core.report.ErrorReporter;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.report.ReportBuilder;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class Room implements OdRoom {
    /**
     * Shared observer list: `Heartbeat` and the `UserStatusManager` listener register here, and
     * `setRoomState` notifies every entry.
     */
    public IODObservable.ObManager<OdRoom.RoomObserver> observers = new IODObservable.ObManager<>();
    /**
     * Ids stay 0 unless the constructor gets positive values; `applyRoomInfo` later overwrites
     * both from the server's `RoomInfo`.
     */
    long roomId = 0;
    long roomShowNo = 0;
    /**
     * Only bit 0 is read, in `applyRoomInfo`.
     */
    private long configFlags;
    private String roomTag;
    private String roomAlias;
    /**
     * Set by `applyRoomInfo` and by a refresh reply; `takeAuthKey` hands it out once and clears
     * it.
     */
    byte[] authKey;
    DatingRoom roomComponent;
    DatingUserManager memberComponent;
    TruthGameManager truthGameFragment;
    ChatMessageList chatFragment;
    /**
     * Created by the first attaching `applyRoomInfo` and kept for the life of this room.
     */
    private Heartbeat heartbeat;
    UserStatusManager roomInfo;
    /**
     * Set to 1 by `enterRoom`, 2 after a successful enter reply, 3 while exiting, and 0 on
     * failure, being seated out, timeouts or exit.
     */
    private int roomState = 0;
    /**
     * Key 1 holds the enter result, 2 the get-room-info result and 3 the exit result; a later
     * reply of the same kind overwrites the earlier one.
     */
    Map<Integer, Integer> resultCodes = new HashMap<>();
    /**
     * enterRoom resets this, and the enter reply measures its reported duration from it.
     */
    long enterStartTime = System.currentTimeMillis();
    /**
     * One callback serves enter (1001), room info (1006) and exit (1002), dispatched on `cmdId`;
     * every branch returns false.
     */
    ODCSChannel.SendCallback replyCallback = new ODCSChannel.SendCallback() {
        @Override
        public final boolean onDataWithStatus(byte[] data, byte[] trace_id, int cmdId, int retCode, String retMsg) {
            if (cmdId == 1001) {
                ODLog.logEnterRoomTime("ODRoom.OnRecvReply:CMD_ENTER_ROOM");
                final Room self = Room.this;
                ODLog.logDebug("ODKernel|ODRoom", "enterroom\u6536\u5230\u56de\u5305 retcode = " + retCode + ", roomShowNo = " + self.roomShowNo + ", roomId = " + self.roomId);
                // Measured from the `enterStartTime` set in `enterRoom`.
                long enter_time = System.currentTimeMillis() - self.enterStartTime;
                self.resultCodes.put(1, Integer.valueOf(retCode));
                if (retCode == 0) {
                    UserInfoPush infoPush = null;
                    try {
                        infoPush = com.google.protobuf.nano.MessageNano.mergeFrom(new UserInfoPush(), data, 0, data.length);
                    } catch (InvalidProtocolBufferNanoException e) {
                        e.printStackTrace();
                    }
                    // If parsing fails, the enter is still reported as a success and observers
                    // receive a null push. No state change follows, so the room stays in state 1.
                    if (infoPush != null) {
                        // Attaching builds the components and the `Heartbeat` before state 2 is
                        // set below, so the heartbeat observer is already registered when that
                        // change arrives.
                        self.applyRoomInfo(infoPush.roomInfo, true);
                        self.roomInfo = UserStatusManager.getInstance(self.roomId);
                        self.getObManager().register(self.roomInfo.userRoomListener);
                        ODServices.registerEventWithPriority("event_svr_push", 1, self.roomInfo.roomCallback);
                        RoomInfoEvent roomEvent = new RoomInfoEvent();
                        roomEvent.info = infoPush;
                        roomEvent.room = self;
                        ODServices.postEvent(RoomInfoEvent.eventKey, roomEvent);
                    }
                    self.reportEnterResult(true, enter_time, 0);
                    for (OdRoom.RoomObserver observer : self.getObManager().getObservers()) {
                        if (observer != null) {
                            ODLog.logEnterRoomTime("ODRoom.onReceive_EnterRoom:\u8c03\u7528onODRoomInfoUpdated");
                            observer.onRoomInfoUpdated(self, infoPush);
                        }
                    }
                    // The started flag travels as flag 1 or 0 on the move to state 2.
                    if (infoPush != null) {
                        if (infoPush.started) {
                            self.setRoomState(2, 1);
                        } else {
                            self.setRoomState(2, 0);
                        }
                    }
                } else {
                    // Flag 4 is the default failure flag, and two return codes are remapped: 30014
                    // ends in `setRoomState(0, 36)`, while an unlisted code such as 5 ends in
                    // `setRoomState(0, 4)`.
                    int errCode = 4;
                    switch (retCode) {
                        case 30014:
                            errCode = 36;
                            break;
                        case 32001:
                            errCode = 68;
                            break;
                    }
                    self.setRoomState(0, errCode);
                    self.reportEnterResult(false, enter_time, retCode);
                }
            } else if (cmdId == 1006) {
                ODLog.logEnterRoomTime("ODRoom.OnRecvReply:CMD_GET_ROOM_INFO");
                final Room self = Room.this;
                self.resultCodes.put(2, Integer.valueOf(retCode));
                try {
                    // A reply with no items is ignored.
                    GetRoomInfoRsp roomInfoRsp = com.google.protobuf.nano.MessageNano.mergeFrom(new GetRoomInfoRsp(), data, 0, data.length);
                    if (roomInfoRsp.items == null || roomInfoRsp.items.length == 0) {
                        return false;
                    }
                    // Only the first item is applied, and without attachment, so no components or
                    // heartbeat are created here.
                    self.applyRoomInfo(roomInfoRsp.items[0].info, false);
                    // When the applied info changed the room id, the status-manager registration
                    // moves to the instance for the new id; if none was registered yet, nothing is
                    // added.
                    if (self.roomInfo != null && self.roomInfo.roomId != self.roomId) {
                        self.unregisterRoomInfo();
                        self.roomInfo = UserStatusManager.getInstance(self.roomId);
                        self.getObManager().register(self.roomInfo.userRoomListener);
                        ODServices.registerEventWithPriority("event_svr_push", 1, self.roomInfo.roomCallback);
                    }
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }
            } else if (cmdId == 1002) {
                ODLog.logEnterRoomTime("ODRoom.OnRecvReply:CMD_EXIT_ROOM");
                final Room self = Room.this;
                ODLog.logDebug("ODKernel|ODRoom", "exit room\u6536\u5230\u56de\u5305 retcode = " + retCode);
                self.resultCodes.put(3, Integer.valueOf(retCode));
                // A failed exit first moves to state 0 with flag 8. The later `setRoomState(0, 0)`
                // is then a no-op, because the state is unchanged, so observers see flag 8.
                if (retCode != 0) {
                    self.setRoomState(0, 8);
                }
                // Same teardown as `stop`, except that `pushListener` stays registered.
                if (self.memberComponent != null) {
                    self.memberComponent.stop();
                    self.memberComponent = null;
                }
                if (self.truthGameFragment != null) {
                    self.truthGameFragment.stop();
                    self.truthGameFragment = null;
                }
                if (self.chatFragment != null) {
                    self.chatFragment.onDestroy();
                    self.chatFragment = null;
                }
                if (self.roomComponent != null) {
                    self.roomComponent.stop();
                    self.roomComponent = null;
                }
                self.setRoomState(0, 0);
                // Listeners are removed but the `roomInfo` reference is kept.
                self.unregisterRoomInfo();
            }
            return false;
        }

        @Override
        public final boolean onRawData(byte[] data, int cmdId) {
            if (cmdId == 1001) {
                ODLog.logEnterRoomTime("ODRoom.OnTimeOut:CMD_ENTER_ROOM");
                final Room self = Room.this;
                ODLog.logWarn("ODKernel|ODRoom", "enter room timeout!");
                // Builds two hour stamps in `yyyyMMddHH` form, for now and one hour later. Each
                // gets "0000" appended and is parsed as a long, and the pair is passed to
                // `ODLog.reportLog`.
                SimpleDateFormat formatreq = new SimpleDateFormat("yyyyMMddHH");
                Date requtc = new Date();
                String strreq = formatreq.format(requtc);
                SimpleDateFormat formatrsp = new SimpleDateFormat("yyyyMMddHH");
                Date rsputc = new Date();
                rsputc.setHours(requtc.getHours() + 1);
                String strrsp = formatrsp.format(rsputc);
                ODLog.reportLog(Long.valueOf(Long.parseLong(strreq + "0000")), Long.valueOf(Long.parseLong(strrsp + "0000")));
                // Records 60012 as the enter result, so `getStatus` returns it; the state change
                // uses the same flag 4 as a generic failure.
                self.resultCodes.put(1, 60012);
                self.setRoomState(0, 4);
            } else if (cmdId == 1002) {
                ODLog.logEnterRoomTime("ODRoom.OnTimeOut:CMD_EXIT_ROOM");
                ODLog.logWarn("ODKernel|ODRoom", "exit room timeout!");
                // An exit timeout records -1 and sets state 0 with flag 8, but unlike the exit
                // reply it does not tear down components.
                Room.this.resultCodes.put(3, -1);
                Room.this.setRoomState(0, 8);
            }
            return false;
        }
    };
    /**
     * Registered by `start` and removed by `stop`; only command 4005 is handled.
     */
    BinaryMessageListener pushListener = new BinaryMessageListener() {
        @Override
        public final void onBinaryMessage(byte[] data, int cmd) {
            final Room self = Room.this;
            switch (cmd) {
                case 4005: {
                    SeatPush seatPush;
                    try {
                        seatPush = SeatPush.parseFrom(data);
                    } catch (InvalidProtocolBufferNanoException e) {
                        e.printStackTrace();
                        break;
                    }
                    // A seat push with action type 3 naming the current user drops the room to
                    // state 0 with flag 2.
                    if (seatPush.actionType == 3) {
                        if (ODCore.getUid() == seatPush.uid) {
                            self.setRoomState(0, 2);
                            break;
                        }
                        for (Object observer : self.getObManager().getObservers()) {
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Registered in `enterRoom` and removed in `exitRoom`. A 4042 push with a non-empty url is
     * reposted as the text of a `ChatInputEvent`.
     */
    BinaryMessageListener animationPushListener = new BinaryMessageListener() {
        @Override
        public final void onBinaryMessage(byte[] data, int cmd) {
            if (cmd == 4042) {
                AnimationPush animationPush = null;
                try {
                    animationPush = com.google.protobuf.nano.MessageNano.mergeFrom(new AnimationPush(), data, 0, data.length);
                } catch (InvalidProtocolBufferNanoException e) {
                    ODLog.logFatalWithThrowable("ODRoom|CMD_PUSH_ANIMATION", "\u89e3\u6790\u8fd4\u56de\u5305\u51fa\u9519.", e);
                }
                if (animationPush != null && !TextUtils.isEmpty(animationPush.url)) {
                    ChatInputEvent chatInputEvent = new ChatInputEvent();
                    chatInputEvent.text = animationPush.url;
                    ODServices.postEvent(ChatInputEvent.eventName, chatInputEvent);
                    ODLog.logDebug("ODRoom|animtionPush", "\u52a8\u753burl:" + chatInputEvent.text + "    obj:" + this + "   pushObj:" + animationPush);
                }
            }
        }
    };

    /**
     * Non-positive arguments leave the corresponding id at 0.
     */
    public Room(long roomId, long roomShowNo) {
        if (roomId > 0) {
            this.roomId = roomId;
        }
        if (roomShowNo > 0) {
            this.roomShowNo = roomShowNo;
        }
    }

    @Override
    public final boolean start() {
        // Assigned directly, so no state event or observer callback fires.
        this.roomState = 0;
        ODServices.registerEventWithPriority("event_svr_push", 1, this.pushListener);
        return false;
    }

    @Override
    public final boolean stop() {
        if (this.memberComponent != null) {
            this.memberComponent.stop();
            this.memberComponent = null;
        }
        if (this.truthGameFragment != null) {
            this.truthGameFragment.stop();
            this.truthGameFragment = null;
        }
        if (this.chatFragment != null) {
            this.chatFragment.onDestroy();
            this.chatFragment = null;
        }
        if (this.roomComponent != null) {
            this.roomComponent.stop();
            this.roomComponent = null;
        }
        ODServices.unregisterEvent("event_svr_push", this.pushListener);
        return false;
    }

    @Override
    public final boolean enterRoom(int enterFlag, int bootCycle, int bootDayCycle) {
        ODLog.logEnterRoomTime("ODRoom.enter");
        // Observers hear about state 1 on the handler later, not before the request is sent.
        setRoomState(1, 0);
        this.enterStartTime = System.currentTimeMillis();
        ODServices.registerEventWithPriority("event_svr_push", 1, this.animationPushListener);
        long curRoomId = this.roomId;
        long curRoomShowNo = this.roomShowNo;
        long myid = ODCore.getUid();
        EnterRoomReq enterRoomReq = new EnterRoomReq();
        // Both ids go through int string parses, which throw `NumberFormatException` outside the
        // int range.
        enterRoomReq.roomId = Integer.parseInt(String.valueOf(curRoomId));
        enterRoomReq.roomShowNo = Integer.parseInt(String.valueOf(curRoomShowNo));
        enterRoomReq.uid = myid;
        enterRoomReq.source = 0;
        enterRoomReq.platform = 0;
        enterRoomReq.enterFlag = enterFlag;
        enterRoomReq.bootCycle = bootCycle;
        enterRoomReq.bootDayCycle = bootDayCycle;
        ODCSChannel.sendRequest(com.google.protobuf.nano.MessageNano.toByteArray(enterRoomReq), 1001, this.replyCallback);
        ODLog.logDebug("ODKernel|ODRoom", "enterroom userid = " + ODCore.getUid() + " bootCycle = " + bootCycle + " bootDayCycle = " + bootDayCycle);
        return true;
    }

    @Override
    public final boolean exitRoom() {
        ODLog.logDebug("ODKernel|ODRoom", "exit room  userid = " + ODCore.getUid());
        ODServices.unregisterEvent("event_svr_push", this.animationPushListener);
        // Outside state 2 nothing is sent and false is returned, although the animation listener
        // has already been removed.
        if (this.roomState == 2) {
            setRoomState(3, 0);
            long curRoomId = this.roomId;
            long myid = ODCore.getUid();
            ExitRoomReq exitReq = new ExitRoomReq();
            exitReq.roomId = Integer.parseInt(String.valueOf(curRoomId));
            exitReq.uid = myid;
            ODCSChannel.sendRequest(com.google.protobuf.nano.MessageNano.toByteArray(exitReq), 1002, this.replyCallback);
            return true;
        }
        return false;
    }

    @Override
    public final long getRoomShowNo() {
        return this.roomShowNo;
    }

    @Override
    public final byte[] takeAuthKey() {
        byte[] tmp = this.authKey;
        this.authKey = null;
        return tmp;
    }

    /**
     * With a key still held, no request is sent and the listener gets 0 on the handler. Otherwise
     * it gets `retCode`, or -1 when a successful reply fails to parse. On timeout only an error is
     * reported and the listener is not called.
     */
    @Override
    public final void refreshAuthKey(final OdRoom.StageListener listener) {
        if (this.authKey == null) {
            RefreshAuthKeyReq refreshAuthKeyReq = new RefreshAuthKeyReq();
            refreshAuthKeyReq.roomId = Integer.parseInt(String.valueOf(this.roomId));
            ODCSChannel.sendRequest(com.google.protobuf.nano.MessageNano.toByteArray(refreshAuthKeyReq), 1062, new ODCSChannel.SendCallback() {
                @Override
                public final boolean onDataWithStatus(byte[] data, byte[] trace_id, int cmdId, int retCode, String retMsg) {
                    String status = "refreshAVRoomAuthKey ret=" + retCode + " " + retMsg;
                    ODLog.logWarn("ODKernel|ODRoom", status);
                    int result = retCode;
                    if (retCode != 0) {
                        ErrorReporter.report(new RuntimeException(status));
                    } else {
                        try {
                            RefreshAuthKeyRsp refreshAuthKeyRsp = com.google.protobuf.nano.MessageNano.mergeFrom(new RefreshAuthKeyRsp(), data, 0, data.length);
                            Room.this.authKey = refreshAuthKeyRsp.authKey;
                        } catch (InvalidProtocolBufferNanoException e) {
                            result = -1;
                            ErrorReporter.report(new RuntimeException(status));
                        }
                    }
                    if (listener != null) {
                        listener.onChanged(result);
                    }
                    return false;
                }

                @Override
                public final boolean onRawData(byte[] data, int cmdId) {
                    ErrorReporter.report(new RuntimeException("refreshAVRoomAuthKey timeout"));
                    return false;
                }
            });
        } else {
            ODThreads.getHandler().post(new StackTraceLogger.StackRecordingTask() {
                @Override
                public final void runImpl() {
                    listener.onChanged(0);
                }
            });
        }
    }

    @Override
    public final DatingRoom getDatingRoom() {
        ensureRoomComponent();
        return this.roomComponent;
    }

    @Override
    public final DatingUserManager getUserManager() {
        // Created as a `WaitingList` and started on first access; teardown nulls it so the next
        // call builds a fresh one.
        if (this.memberComponent == null) {
            this.memberComponent = new WaitingList(this);
            this.memberComponent.start();
        }
        return this.memberComponent;
    }

    @Override
    public final int getStatus() {
        // Returns the last enter result, 0 if no enter reply or timeout has been recorded, or
        // 60012 after a timeout.
        if (this.resultCodes.containsKey(1)) {
            return this.resultCodes.get(1).intValue();
        }
        return 0;
    }

    @Override
    public final long getRoomId() {
        return this.roomId;
    }

    @Override
    public final TruthGameManager getTruthGameInfo() {
        ensureTruthGameFragment();
        return this.truthGameFragment;
    }

    @Override
    public final ChatMessageList getChatInfo() {
        ensureChatFragment();
        return this.chatFragment;
    }

    private void ensureRoomComponent() {
        if (this.roomComponent == null) {
            this.roomComponent = new DatingList(this);
            this.roomComponent.start();
        }
    }

    private void ensureTruthGameFragment() {
        if (this.truthGameFragment == null) {
            this.truthGameFragment = new TruthGameManager(this);
            this.truthGameFragment.start();
        }
    }

    private void ensureChatFragment() {
        if (this.chatFragment == null) {
            // Uses the tag held at creation time; later `RoomInfo` changes do not reach an
            // existing list.
            this.chatFragment = new ChatMessageList(this.roomId, this.roomTag);
            this.chatFragment.onCreate();
        }
    }

    /**
     * Does nothing for null info. Otherwise it copies ids, tag, alias, flags and key, adjusts the
     * AV room's audio mode, and, when `attach` is true (the enter reply), registers the room with
     * the room manager and builds the components and heartbeat.
     */
    final void applyRoomInfo(RoomInfo info, boolean attach) {
        boolean onlyStageAudio;
        boolean cancelFailed = false;
        if (info != null) {
            this.roomAlias = info.alias;
            this.roomId = info.roomId;
            this.roomTag = info.tag;
            this.roomShowNo = info.roomShowNo;
            this.configFlags = info.configFlags;
            ODLog.logWarn("ODKernel|ODRoom", "config flag = " + this.configFlags);
            // Bit 0 of configFlags becomes avRoom.onlyStageAudio. The AV room is touched only when that
            // value changes.
            if ((this.configFlags & 1) == 1) {
                onlyStageAudio = true;
            } else {
                onlyStageAudio = false;
            }
            AVRoom avRoom = AVRoom.getInstance();
            ODLog.logWarn("ODKernel|ODAVRoom", "setOnlyRequestStageUserAudio " + onlyStageAudio);
            if (avRoom.onlyStageAudio != onlyStageAudio) {
                avRoom.onlyStageAudio = onlyStageAudio;
                // Turning the mode on only refreshes the audio request. Turning it off clears the
                // requested set and cancels the audio list on the current AV room, if there is
                // one; a nonzero result is logged and reported.
                if (avRoom.onlyStageAudio) {
                    avRoom.updateAudioRequest();
                } else {
                    AVRoomMulti room = ODCore.getAvManager().getContext().getRoom();
                    if (room != null) {
                        avRoom.requestedAudio = Collections.emptySet();
                        int ret = room.cancelAudioList();
                        String err = "cancel audio list ret = " + ret;
                        ODLog.logWarn("ODKernel|ODAVRoom", err);
                        if (ret != 0) {
                            cancelFailed = true;
                        }
                        if (cancelFailed) {
                            ErrorReporter.report(new RuntimeException(err));
                        }
                    }
                }
            }
            // This overwrites any key not yet taken through takeAuthKey.
            this.authKey = info.authKey;
            if (attach) {
                KernelFacade.getRoomManager().updateRoom(this);
                ensureRoomComponent();
                if (this.heartbeat == null) {
                    this.heartbeat = new Heartbeat(this);
                }
                KernelFacade.getUserManager();
                ensureTruthGameFragment();
                ensureChatFragment();
            }
        }
    }

    /**
     * A call with the current state is ignored, flag included. Otherwise the event is posted at
     * once, and each observer's callback is posted to the handler, so observers run after the
     * caller returns; with no handler, observers are not called.
     */
    final void setRoomState(final int new_state, final int flag) {
        if (this.roomState != new_state) {
            ODLog.logWarn("ODKernel|ODRoom", String.format("Room state changed from %d to %d with flag %d...", Integer.valueOf(this.roomState), Integer.valueOf(new_state), Integer.valueOf(flag)));
            this.roomState = new_state;
            RoomStateEvent roomStateEvent = new RoomStateEvent();
            roomStateEvent.state = new_state;
            roomStateEvent.flag = flag;
            ODServices.postEvent(RoomStateEvent.eventKey, roomStateEvent);
            for (final OdRoom.RoomObserver observer : this.observers.getObservers()) {
                Handler handler = ODThreads.getHandler();
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            observer.onRoomStateChanged(new_state, flag);
                        }
                    });
                }
            }
        }
    }

    @Override
    public final IODObservable.ObManager<OdRoom.RoomObserver> getObManager() {
        return this.observers;
    }

    /**
     * Leaves the `roomInfo` field set, so a later call unregisters the same listeners again.
     */
    final void unregisterRoomInfo() {
        if (this.roomInfo != null) {
            getObManager().unregister(this.roomInfo.userRoomListener);
            ODServices.unregisterEvent("event_svr_push", this.roomInfo.roomCallback);
        }
    }

    /**
     * `int1` is 1 for success and 2 for failure; `roomShowNo` is narrowed to int for `int3`.
     */
    final void reportEnterResult(boolean success, long enter_time, int retCode) {
        ReportBuilder reportBuilder = new ReportBuilder();
        reportBuilder.setAction("enterRoomResult");
        reportBuilder.setTimeConsume(enter_time);
        reportBuilder.setInt1(success ? 1 : 2);
        reportBuilder.setInt2(retCode);
        reportBuilder.setInt3((int) this.roomShowNo);
        reportBuilder.setRoomId(this.roomId);
        reportBuilder.setStr1(null);
        KernelFacade.report(reportBuilder);
    }
}
