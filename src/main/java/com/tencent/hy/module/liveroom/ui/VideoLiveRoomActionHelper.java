/*
 * Drives entry into a live room on a background pool. requestJoinRoom submits a JoinRoomTask,
 * which claims a per-room EnterRoomState, takes the room's session from roomInfoCache or fetches
 * it with syncGetJoinRoomInfo, posts it to the UI, marks RoomContext as joining, then calls
 * syncJoinRoom and posts success or failure. Both sync methods block the worker on a
 * CountDownLatch until a listener registered with RoomActionService fires, and they share results
 * through roomInfoCache and enterStates. After a successful join, roomInfoObserver is subscribed
 * to RoomInfoChange and keeps the current RoomSession's live state up to date. UI messages go
 * through uiHandler, and most are dropped once the handler is null or RoomContext has moved to
 * another room.
 */
package com.tencent.hy.module.liveroom.ui;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.homepage.homepage;
import com.tencent.huayang.R;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.NotificationSubscriber;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.AppInfoUtils;
import com.tencent.hy.common.utils.HandlerUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.cs.CsRequest;
import com.tencent.hy.kernel.cs.wns.A2AuthWnsTask;
import com.tencent.hy.kernel.tlv.TlvItem;
import com.tencent.hy.module.liveroom.adapter.RecAnchorNode;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.roomaction.ElapsedTimer;
import com.tencent.hy.module.roomaction.FastEnterRoomListErrorListener;
import com.tencent.hy.module.roomaction.FastEnterRoomListListener;
import com.tencent.hy.module.roomaction.JoinRoomResponseCallback;
import com.tencent.hy.module.roomaction.JoinRoomSendErrorCallback;
import com.tencent.hy.module.roomaction.JoinRoomTimeoutCallback;
import com.tencent.hy.module.roomaction.JoinRoomInfoErrorListener;
import com.tencent.hy.module.roomaction.JoinRoomInfoListener;
import com.tencent.hy.module.roomaction.RoomActionService;
import com.tencent.hy.module.roomaction.RoomLiveState;
import com.tencent.pb.JoinRoomInfo;
import com.tencent.qt.framework.network.Network;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class VideoLiveRoomActionHelper {
    HandlerUtils.RetryTask<Long, Object> longListener;
    /**
     * Every UI post checks this for null first, and the worker tasks treat a null handler as a
     * sign the screen is gone and stop early.
     */
    VideoLiveRoomFragment.RoomMessageHandler uiHandler;

    public VideoLiveRoomActionHelper() {
        // Maps a main room id to its fetched session; entries are checked with isExpired and
        // dropped before reuse, and new entries come only from a successful room info query.
        this.roomInfoCache = new HashMap();

        // Holds one EnterRoomState per room with an entry in progress. requestJoinRoom reads it on
        // the caller thread while JoinRoomTask writes it on pool threads, and JoinRoomTask also
        // locks the map itself so its check and put happen as one step.
        this.enterStates = Collections.synchronizedMap(new HashMap<Long, EnterRoomState>());

        // Room ids whose info GetRoomInfoTask is fetching right now; a second task for the same id
        // sees the id here and returns without querying.
        this.loadingRoomIds = new ArrayList<Long>();
        // Posts the user count as message 105 with the total in both arguments. While a 105 is
        // still queued, later counts are dropped, so a burst collapses into one pending message,
        // and only the counts that are posted get reported.
        this.roomUserCountListener = new RoomActionService.EmptyRoomActionListener() {
            @Override
            public final void onState(int total) {
                if ((uiHandler != null) && (!uiHandler.hasMessages(105))) {
                    uiHandler.obtainMessage(105, total, total).sendToTarget();
                    new DataReporter.ActionBuilder().setAction("get_roomusercount").putString("timestr", String.valueOf(ElapsedTimer.getInstance().getElapsedSinceStart())).putString("res1", String.valueOf(total)).report();
                }
            }
        };

        // Applies a RoomInfoChange notification whose data is a map of TLV items keyed by field
        // name. It acts only when the RoomId entry matches the current sub room id, and each field
        // of the current RoomSession changes only if its item is present.
        roomInfoObserver = new NotificationSubscriber() {
            @Override
            public final void onNotify(String topic, Object data) {
                Map params = (Map) data;
                if (topic.equalsIgnoreCase("RoomInfoChange")) {
                    Logger2.verbose("VideoLiveRoomActionHelper", "onRoomInfoChange");

                    // RoomId is unboxed directly, so a notification without a Long under that key
                    // throws here instead of being skipped.
                    long roomId = ((Long) params.get("RoomId")).longValue();

                    if (roomId == RoomContext.getInstance().getSubRoomId()) {
                        RoomSession roomInfo = RoomContext.getInstance().getRoomService();

                        TlvItem item = (TlvItem) params.get("SpeakMode");
                        if (item != null) {
                            roomInfo.liveState.speakMode = item.asUnsignedByte();
                        }

                        item = (TlvItem) params.get("Interval");
                        if (item != null) {
                            roomInfo.liveState.interval = (int) item.asLong();
                            // A zero interval from the notification is never stored; it becomes
                            // 300.
                            if (roomInfo.liveState.interval == 0) {
                                roomInfo.liveState.interval = 300;
                            }
                        }

                        item = (TlvItem) params.get("CodecAbility");
                        if (item != null) {
                            roomInfo.liveState.codecAbility = (int) item.asLong();
                        }
                        item = (TlvItem) params.get("Name");
                        if (item != null) {
                            roomInfo.state.name = item.toString();
                        }
                        item = (TlvItem) params.get("Flag");
                        if (item != null) {
                            RoomLiveState liveState = roomInfo.liveState;
                            int flags = (int) item.asLong();

                            // the ban flags are only re-derived when the flag word changes
                            if (liveState.flags != flags) {
                                liveState.flags = flags;
                                // Each ban is one bit of the flag word. For example, flags 0x402
                                // set textBan (0x400) and touristBan (0x2) and clear
                                // touristTextBan, touristVoiceBan and touristTicketBan.
                                liveState.textBan = (flags & 0x400) != 0;
                                liveState.touristBan = (flags & 0x2) != 0;
                                liveState.touristTextBan = (flags & 0x8) != 0;
                                liveState.touristVoiceBan = (flags & 0x10) != 0;
                                liveState.touristTicketBan = (flags & 0x1000) != 0;
                            }
                        }

                        item = (TlvItem) params.get("TextLenLimit");
                        if (item != null) {
                            roomInfo.liveState.textLenLimit = item.asShort();
                        }

                        item = (TlvItem) params.get("SpeakDelayTime");
                        if (item != null) {
                            roomInfo.liveState.speakDelayTime = ((int) item.asLong());
                        }

                        // These dedicated ban items are read after Flag, so when a notification
                        // carries both, the dedicated item overrides the bit taken from the flag
                        // word.
                        item = (TlvItem) params.get("TextBan");
                        if (item != null) {
                            roomInfo.liveState.textBan = item.asBoolean();
                        }

                        item = (TlvItem) params.get("VoiceBan");
                        if (item != null) {
                            roomInfo.liveState.voiceBan = item.asBoolean();
                        }

                        item = (TlvItem) params.get("Tourist_Ban");
                        if (item != null) {
                            roomInfo.liveState.touristBan = item.asBoolean();
                        }

                        item = (TlvItem) params.get("Tourist_VoiceBan");
                        if (item != null) {
                            roomInfo.liveState.touristVoiceBan = item.asBoolean();
                        }

                        item = (TlvItem) params.get("Tourist_TextBan");
                        if (item != null) {
                            roomInfo.liveState.touristTextBan = item.asBoolean();
                        }

                        item = (TlvItem) params.get("Tourist_TicketBan");
                        if (item != null) {
                            roomInfo.liveState.touristTicketBan = item.asBoolean();
                        }

                        item = (TlvItem) params.get("TextFrequency");
                        if (item != null) {
                            roomInfo.liveState.textFrequency = item.asShort();
                        }

                        item = (TlvItem) params.get("SpeakDelayTime");
                        if (item != null) {
                            roomInfo.liveState.speakDelayTime = item.asShort();
                        }
                    }
                }
            }
        };
        // executor is static, so each new helper replaces the pool reference shared by every
        // instance, and tasks submitted afterwards run on the newest pool.
        executor = Executors.newCachedThreadPool();
    }

    /**
     * False once the user has switched rooms from the drawer: the entries that follow are reported
     * as not the first of the screen. enterRoom sets it again for the screen's own entry.
     */
    static boolean firstEnter = true;

    static void setFirstEnter(boolean first) {
        firstEnter = first;
    }

    Map<Long, EnterRoomState> enterStates;
    ArrayList<Long> loadingRoomIds;
    RoomActionService.EmptyRoomActionListener roomUserCountListener;

    /**
     * Returns true only when RoomContext is JOINING or IN_ROOM and the room action service exists,
     * after asking that service to exit. A PREPARING context is reset here to NONE with room id 0
     * and no room service, and the method returns false. Any other state is left as it is.
     */
    public static boolean checkToExitRoom(boolean force) {
        RoomContext roomContext = RoomContext.getInstance();
        int inRoom = 0;
        if ((roomContext.state == RoomContext.RoomState.STATE_JOINING) || (roomContext.state == RoomContext.RoomState.STATE_IN_ROOM)) {
            inRoom = 1;
        } else if (roomContext.state == RoomContext.RoomState.STATE_PREPARING) {
            roomContext.state = RoomContext.RoomState.STATE_NONE;
            roomContext.roomId = 0L;
            RoomContext.setRoomService(null);
        }
        if (inRoom != 0) {
            Logger2.info("VideoLiveRoomActionHelper", "checkToExitRoom, call exit");
            RoomActionService service = (RoomActionService) ServiceRegistry.getInstance().get("roomaction_service");
            if (service != null) {
                service.exitRoom(force);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns early if an entry for this room already exists, meaning a join is in flight. Without
     * a network it posts failure 13 with 5006 through postUiMessage, so the message reaches the UI
     * only while the room is still current. This check is not atomic with the task's claim, so
     * JoinRoomTask checks again under the map lock.
     */
    public final void requestJoinRoom(long roomId, boolean isFirstCall) {
        if (this.enterStates.get(roomId) != null) {
            Logger2.info("VideoLiveRoomActionHelper", "callJoinRoom, but requestRoomid[" + roomId + "] is alreadyloading");
            return;
        }
        if (!Network.getInstance().hasAvailableNetwork()) {
            postUiMessage(roomId, 13, 5006, (int) roomId, MainApplication.getInstance().getApplicationContext().getString(R.string.check_network));
            return;
        }
        Logger2.info("VideoLiveRoomActionHelper", "callJoinRoom, requestRoomid:" + roomId + " isFirstCall:" + isFirstCall);
        executor.submit(new JoinRoomTask(roomId, isFirstCall));
    }

    /**
     * Blocks the calling thread until the listener's success or failure callback counts down the
     * latch; the await has no timeout. The result is read from roomInfoCache under requestRoomid,
     * so it is non-null only if a success stored an entry under that same id or an entry was
     * already cached. With no service the method falls straight through to the cache.
     */
    final RoomSession syncGetJoinRoomInfo(long requestRoomid, boolean notifyEnterState) {
        Logger2.info("VideoLiveRoomActionHelper", "SyncGetJoinRoomInfo, requestRoomid：" + requestRoomid);

        RoomActionService actionService = (RoomActionService) ServiceRegistry.getInstance().get("roomaction_service");
        if (actionService != null) {
            final CountDownLatch latch = new CountDownLatch(1);

            RoomActionService.EmptyRoomActionListener listener = new RoomActionService.EmptyRoomActionListener() {
                @Override
                public final void onRoomMessage(long mainRoomid, RoomSession mRoomInfo) {
                    Logger2.info("VideoLiveRoomActionHelper", "SyncGetJoinRoomInfo, onGetRoomInfoSucc");

                    // The session is stamped with the main room id from the reply before it is
                    // cached under that id.
                    mRoomInfo.state.roomId = mainRoomid;

                    roomInfoCache.put(mainRoomid, mRoomInfo);

                    // GetRoomInfoTask passes false here, so a prefetch neither reports nor sets
                    // error codes on an entry that JoinRoomTask owns.
                    if ((notifyEnterState) && (enterStates.containsKey(mainRoomid))) {
                        enterStates.get(mainRoomid).reportQueryRoomInfo(0, null, mRoomInfo);
                    }
                    latch.countDown();
                }

                @Override
                public final void onSystemMessage(long mainRoomid, int errCode, String errMsg) {
                    Logger2.info("VideoLiveRoomActionHelper", "SyncGetJoinRoomInfo, onGetRoomInfoFail code:" + errCode + " msg:" + errMsg);

                    if ((notifyEnterState) && (enterStates.containsKey(mainRoomid))) {

                        enterStates.get(mainRoomid).reportQueryRoomInfo(errCode, errMsg, null);
                        // The service error is mapped to the code that JoinRoomTask posts with
                        // failure message 13; for example 3 becomes 5203, 11 becomes 52011, and
                        // any unlisted code becomes 5200.
                        if (errCode == 3) {
                            enterStates.get(mainRoomid).errCode = 5203;
                        } else if (errCode == 7) {
                            enterStates.get(mainRoomid).errCode = 5207;
                        } else if (errCode == 5) {
                            enterStates.get(mainRoomid).errCode = 5205;
                        } else if (errCode == 9) {
                            enterStates.get(mainRoomid).errCode = 5209;
                        } else if (errCode == 11) {
                            enterStates.get(mainRoomid).errCode = 52011;
                        } else {
                            enterStates.get(mainRoomid).errCode = 5200;
                        }
                        enterStates.get(mainRoomid).errMsg = errMsg;
                    }
                    CrashReport.postCatchedException(new Exception("queryRoomInfoFail errCode:" + errCode + " errMsg:" + errMsg + " roomid:" + mainRoomid));
                    latch.countDown();
                }
            };
            Logger2.info("RoomActionService", "queryJoinRoomInfo, requestRoomid=" + requestRoomid);
            // The listener is added before the request is sent, so a fast reply still finds it.
            actionService.add(listener);
            JoinRoomInfo.RoomAuthenReq req = new JoinRoomInfo.RoomAuthenReq();
            req.roomid.set((int) requestRoomid);
            // The device id is fetched once and kept in AppConfig. syncJoinRoom reads
            // AppConfig.machineCode without filling it, relying on this step having run for the
            // room earlier.
            if (TextUtils.isEmpty(AppConfig.machineCode)) {
                AppConfig.machineCode = AppInfoUtils.getDeviceId();
            }
            req.machineCode.set(AppConfig.machineCode);
            long startMillis = System.currentTimeMillis();
            A2AuthWnsTask task = A2AuthWnsTask.obtain();
            task.cmd = "huayang.commproxy.noauth.0x5028_0x01";
            task.errorListener = new JoinRoomInfoErrorListener(actionService, requestRoomid, listener);
            task.listener = new JoinRoomInfoListener(actionService, startMillis, requestRoomid, listener);
            task.sendMessage(req);
            try {
                // An interrupt is swallowed and ends the wait early, and the cache is then read as
                // it stands.
                latch.await();
            } catch (InterruptedException e) {
            }
        }
        return this.roomInfoCache.get(requestRoomid);
    }

    /**
     * Returns the EnterRoomState for requestRoomid once a join callback has fired, with errCode 0
     * on success or the service's code and message on failure. It returns null when the service or
     * the session is missing.
     */
    final EnterRoomState syncJoinRoom(final long requestRoomid, RoomSession room) {
        Logger2.info("VideoLiveRoomActionHelper", "SyncJoinRoom, requestRoomid:" + requestRoomid);

        RoomActionService actionService = (RoomActionService) ServiceRegistry.getInstance().get("roomaction_service");
        if ((actionService != null) && (room != null)) {
            final CountDownLatch latch = new CountDownLatch(1);

            RoomActionService.EmptyRoomActionListener listener = new RoomActionService.EmptyRoomActionListener() {
                @Override
                public final void onRoomNotice(long mainRoomid, RoomSession room) {
                    Logger2.info("VideoLiveRoomActionHelper", "SyncJoinRoom, onJoinRoomSucc mainRoomid:" + mainRoomid);

                    EnterRoomState state = enterStates.get(Long.valueOf(requestRoomid));
                    if (state == null) {
                        // If no state exists, one is created with isFirstCall false, so the join
                        // report still has an entry to write to.
                        state = new EnterRoomState(requestRoomid, SystemClock.uptimeMillis(), false);
                        enterStates.put(Long.valueOf(requestRoomid), state);
                    }
                    state.errCode = 0;
                    if (enterStates.containsKey(requestRoomid)) {
                        enterStates.get(Long.valueOf(requestRoomid)).reportJoinRoom(0, null, room);
                    }
                    latch.countDown();
                }

                @Override
                public final void onSystemNotice(long mainRoomid, int errCode, String errMsg) {
                    Logger2.info("VideoLiveRoomActionHelper", "SyncJoinRoom, onJoinRoomFail mainRoomid:" + mainRoomid + " code:" + errCode + " msg:" + errMsg);

                    EnterRoomState state = enterStates.get(Long.valueOf(requestRoomid));
                    if (state == null) {
                        state = new EnterRoomState(requestRoomid, SystemClock.uptimeMillis(), false);
                        enterStates.put(Long.valueOf(requestRoomid), state);
                    }
                    state.errCode = errCode;
                    state.errMsg = errMsg;
                    if (enterStates.containsKey(requestRoomid)) {
                        enterStates.get(Long.valueOf(requestRoomid)).reportJoinRoom(errCode, errMsg, null);
                    }

                    CrashReport.postCatchedException(new Exception("onJoinRoomFail errCode:" + errCode + " errMsg:" + errMsg));
                    latch.countDown();
                }
            };
            if (room != null) {
                Logger2.info("RoomActionService", "doJoinRoom, roomId=" + room.state.roomId);
                actionService.add(listener);
                JoinRoomInfo.SJoinRoomReq req = new JoinRoomInfo.SJoinRoomReq();
                // The cookie, seq and userInfo used here come from the session returned by the
                // room info query, so joining needs that query's result.
                req.roomid.set((int) room.state.roomId);
                req.sub_roomid.set((int) room.state.subRoomId);
                req.st_type.set((int) room.pageIndex);
                req.sig_info.set(room.cookie);
                req.set_id.set(room.seq);
                req.user_info.set(room.userInfo);
                req.machineCode.set(AppConfig.machineCode);
                CsRequest request = new CsRequest();
                request.cmd = 12545;
                request.subCmd = 19;
                // The latch is counted down only from the listener's onRoomNotice or
                // onSystemNotice, so the wait lasts until one of these three callback routes
                // reaches the listener.
                request.timeoutCallback = new JoinRoomTimeoutCallback(actionService, room, listener);
                request.errorCallback = new JoinRoomSendErrorCallback(actionService, room, listener);
                request.responseCallback = new JoinRoomResponseCallback(actionService, room, listener);
                request.withMessage(req);
            }
            try {
                latch.await();
            } catch (InterruptedException e) {
            }
            return this.enterStates.get(requestRoomid);
        }
        return null;
    }

    /**
     * Tracks one entry attempt for reporting and error passing. errCode stays -99999 until a
     * callback sets it, and step is 0 before the query, 1 during the query and 2 during the join.
     * startTime is in uptime milliseconds, and every report's timestr is the uptime now minus
     * startTime.
     */
    private final class EnterRoomState {
        final int STEP_QUERY = 1;

        final int STEP_JOIN = 2;
        String errMsg;
        int errCode = -99999;
        int step = 0;
        long startTime;
        boolean isFirstCall;
        long roomId;

        EnterRoomState(long roomId, long startTime, boolean isFirstCall) {
            this.startTime = startTime;
            this.isFirstCall = isFirstCall;
            this.roomId = roomId;
        }

        /**
         * Sending step with the cancel report shows whether the attempt was abandoned before,
         * during the query or during the join.
         */
        final void reportCancel() {
            new DataReporter.ActionBuilder().setAction("enter_room").putString("res1", "cancel").putLong("roomid", this.roomId)
                    .putString("res2", this.isFirstCall ? "1" : "0").putInt("res3", this.step)
                    .putLong("timestr", SystemClock.uptimeMillis() - this.startTime).report();
        }

        /**
         * When a session is given, its ids and anchor are reported; otherwise the entry's own room
         * id is used with zero sub room and anchor. res4 carries the ElapsedTimer entrance, or an
         * empty string.
         */
        final void reportQueryRoomInfo(int result, String errmsg, RoomSession roomInfo) {
            DataReporter.ActionBuilder builder = new DataReporter.ActionBuilder().setAction("enter_room").putString("res1", "query_room_info")
                    .putLong("roomid", roomInfo != null ? roomInfo.state.roomId : this.roomId)
                    .putLong("sub_room_id", roomInfo != null ? roomInfo.state.subRoomId : 0L)
                    .putLong("anchor", roomInfo != null ? roomInfo.getAnchorUin() : 0L).putString("result", String.valueOf(result))
                    .putString("res2", this.isFirstCall ? "1" : "0")
                    .putString("res3", errmsg == null ? "" : errmsg);
            ElapsedTimer timer = ElapsedTimer.getInstance();
            builder.putString("res4", timer.entrance == null ? "" : timer.entrance)
                    .putLong("timestr", SystemClock.uptimeMillis() - this.startTime).report();
        }

        final void reportJoinRoom(int result, String errmsg, RoomSession roomInfo) {
            new DataReporter.ActionBuilder().setAction("enter_room").putString("res1", "join_room")
                    .putLong("roomid", roomInfo != null ? roomInfo.state.roomId : this.roomId)
                    .putLong("sub_room_id", roomInfo != null ? roomInfo.state.subRoomId : 0L)
                    .putString("result", String.valueOf(result))
                    .putString("res2", this.isFirstCall ? "1" : "0")
                    .putString("res3", errmsg == null ? "" : errmsg)
                    .putLong("timestr", SystemClock.uptimeMillis() - this.startTime).report();
        }
    }

    /**
     * Loads recommended anchors in pages of 20 after those the room already has. refresh clears
     * the list and sets hasAnchor again, so the next page starts at 0. Once a short page clears
     * hasAnchor, further calls return early until a refresh. It also does nothing without a
     * network or the room action service.
     */
    final void queryFastChangeRooms(final RoomSession room, boolean refresh) {
        if (room == null) {
            Logger2.info("VideoLiveRoomActionHelper", "queryFastChangeRooms, room is null");
            return;
        }

        if (refresh) {
            if (room.recommendAnchors != null) {
                room.recommendAnchors.clear();
            }
            room.hasAnchor = true;
        }

        if (!room.hasAnchor) {
            Logger2.info("VideoLiveRoomActionHelper", "queryFastChangeRooms, but no more RecAchors. roomid:" + room.state.roomId);
            return;
        }

        if (!Network.getInstance().hasAvailableNetwork()) {
            Logger2.info("VideoLiveRoomActionHelper", "queryFastChangeRooms, but network is bad.");
            return;
        }

        final RoomActionService actionService = (RoomActionService) ServiceRegistry.getInstance().get("roomaction_service");
        if (actionService == null) {
            return;
        }

        final long startTime = SystemClock.uptimeMillis();
        final long anchor = room.getAnchorUin();

        // The list size is the paging offset; for example, with 40 anchors already held, the
        // request asks for start 40, num 20.
        final int startPos = (room.recommendAnchors != null) ? room.recommendAnchors.size() : 0;

        RoomActionService.EmptyRoomActionListener listener = new RoomActionService.EmptyRoomActionListener() {
            @Override
            public final void onFastEnterRoomList(long anchor, ArrayList<RecAnchorNode> list) {
                if (room != null) {
                    if (room.recommendAnchors != null) {

                        if (list != null) {
                            ArrayList roomIds = new ArrayList();

                            // Room ids already held are collected first, so merged pages never add
                            // a second node for the same room.
                            for (RecAnchorNode node : room.recommendAnchors) {
                                roomIds.add(Long.valueOf(node.roomId));
                            }

                            // append only anchors whose room is not already in the list
                            for (RecAnchorNode node : list) {
                                if (!roomIds.contains(node.roomId)) {
                                    room.recommendAnchors.add(node);
                                }
                            }
                        }
                    } else {
                        // On the first page the reply list is adopted as it is, which may be null.
                        room.recommendAnchors = list;
                    }

                    Logger2.info("VideoLiveRoomActionHelper", "queryFastEnterRoomList success:" + (list == null ? 0 : list.size()) + " all:" + ((room.recommendAnchors == null) ? 0 : room.recommendAnchors.size()));

                    // A null or short page marks the end; for example, 12 anchors returned sets
                    // hasAnchor false.
                    if ((list == null) || (list.size() < 20)) {
                        room.hasAnchor = false;
                    }
                }

                // Message 19 carries the whole merged list, not just the new page, and goes out
                // even when the reply list was null.
                postUiMessage(room.state.roomId, 19, 0, (int) room.state.roomId, room.recommendAnchors);

                new DataReporter.ActionBuilder().setAction("query_recanchors").putString("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime)).putInt("result", 0).putLong("anchor", anchor).report();
            }

            @Override
            public final void onFastEnterRoomFailed(long anchor, int errCode, String errMsg) {
                new DataReporter.ActionBuilder().setAction("query_recanchors").putString("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime)).putInt("result", errCode).putString("res1", errMsg).putLong("anchor", anchor).report();
            }
        };
        if (anchor >= 0L && startPos >= 0) {
            homepage.FastEnterRoomListReq req = new homepage.FastEnterRoomListReq();
            req.anchor_uin.set(anchor);
            req.start.set(startPos);
            req.num.set(20);
            Logger2.info("RoomActionService", "queryFastEnterRoomList anchorUin:" + anchor + " start:" + startPos + " num:20");
            A2AuthWnsTask task = A2AuthWnsTask.obtain();
            task.cmd = "huayang.commproxy.noauth.0x1234_0x06";
            task.errorListener = new FastEnterRoomListErrorListener(actionService, listener, anchor);
            task.listener = new FastEnterRoomListListener(actionService, listener, anchor);
            task.sendMessage(req);
        }
    }

    /**
     * Drops the message silently if the handler is null or RoomContext has moved to another room,
     * so results for an earlier room never reach the UI.
     */
    final void postUiMessage(long requestRoomid, int msgId, int arg1, int arg2, Object obj) {
        if ((this.uiHandler != null) && (RoomContext.getInstance().isSameRoom(requestRoomid))) {
            this.uiHandler.obtainMessage(msgId, arg1, arg2, obj).sendToTarget();
        }
    }

    Map<Long, RoomSession> roomInfoCache;
    final NotificationSubscriber<Map<String, Object>> roomInfoObserver;
    /**
     * Static and shared by every helper; JoinRoomTask runs here, and its blocking waits each hold
     * one pool thread.
     */
    static ExecutorService executor;
    private final int pageSize = 20;

    /**
     * Fetches a room's session ahead of time without touching enterStates. It returns early if the
     * same room is being fetched or the handler is gone. A cached, unexpired session is reused
     * only on a first call; otherwise a fresh query runs. The result, possibly null, goes out as
     * message 20.
     */
    final class GetRoomInfoTask implements Runnable {
        long roomId;
        boolean isFirstCall;

        GetRoomInfoTask(long roomId, boolean isFirstCall) {
            this.roomId = roomId;
            this.isFirstCall = isFirstCall;
        }

        @Override
        public final void run() {
            Logger2.info("VideoLiveRoomActionHelper", "GetRoomInfoTask, mRequestRoomid=" + this.roomId + " mIsFirstCall:" + this.isFirstCall);

            if ((loadingRoomIds.contains(this.roomId)) || (uiHandler == null)) {
                return;
            }

            RoomSession sessionInfo = roomInfoCache.get(this.roomId);
            if ((sessionInfo != null) && (sessionInfo.isExpired())) {
                roomInfoCache.remove(this.roomId);
                sessionInfo = null;
            }

            if ((this.isFirstCall) && (sessionInfo != null)) {
                Logger2.info("VideoLiveRoomActionHelper", "GetRoomInfoTask, get Room from cache! mRequestRoomid=" + this.roomId);
            } else {
                // The room id is held in loadingRoomIds only for the length of the blocking query,
                // so other tasks skip the room during that time.
                loadingRoomIds.add(Long.valueOf(this.roomId));
                sessionInfo = syncGetJoinRoomInfo(this.roomId, false);
                loadingRoomIds.remove(Long.valueOf(this.roomId));
            }

            if (uiHandler != null) {
                // This posts straight to the handler rather than through postUiMessage, so it is
                // not limited to the current room; arg1 is 1 for a first call and arg2 is the room
                // id narrowed to int.
                uiHandler.obtainMessage(20, this.isFirstCall ? 1 : 0, (int) this.roomId, sessionInfo).sendToTarget();
            }
        }
    }

    /**
     * Runs one full entry for a room: claim, query if needed, validate against RoomContext, join,
     * then post the outcome. After each blocking step it checks the handler and current room
     * again, and reports a cancel if the user has left. If the claim succeeds, the entry is
     * removed at the end whichever branch ran.
     */
    private final class JoinRoomTask implements Runnable {
        long roomId;
        boolean isFirstCall;

        JoinRoomTask(long roomId, boolean isFirstCall) {
            this.roomId = roomId;
            this.isFirstCall = isFirstCall;
        }

        @Override
        public final void run() {
            Logger2.info("VideoLiveRoomActionHelper", "JoinRoomTask, begin!");

            boolean claimed;
            // Of two tasks for the same room, only the first puts a state and proceeds; the second
            // finds it, does nothing and leaves the state alone.
            synchronized (enterStates) {
                claimed = enterStates.get(roomId) == null;
                if (claimed) {
                    // The entry is reported as first only when the caller says so and the screen
                    // has not switched rooms from the drawer.
                    EnterRoomState state = new EnterRoomState(roomId, SystemClock.uptimeMillis(), isFirstCall && firstEnter);
                    enterStates.put(roomId, state);
                }
            }
            if (claimed) {

                long requestRoomId = roomId;
                Logger2.info("VideoLiveRoomActionHelper", "SyncCalljoinRoom, requestRoomid:" + requestRoomId);

                // If the screen is gone or another room is current, everything is skipped and only
                // the claim is released.
                if ((uiHandler != null) && (RoomContext.getInstance().isSameRoom(requestRoomId))) {
                    EnterRoomState status = enterStates.get(requestRoomId);
                    if (status != null) {
                        new DataReporter.ActionBuilder().setAction("enter_room").putString("res1", "begin").putLong("roomid", status.roomId).putString("res2", status.isFirstCall ? "1" : "0").putLong("timestr", SystemClock.uptimeMillis() - status.startTime).report();
                    }

                    RoomSession room = roomInfoCache.get(requestRoomId);
                    if ((room != null) && (room.isExpired())) {
                        roomInfoCache.remove(requestRoomId);
                        room = null;
                    }

                    boolean hasRoomInfo = true;
                    if (room == null) {
                        EnterRoomState stepState = enterStates.get(requestRoomId);
                        if (stepState != null) {
                            // Step 1 marks the query phase, so a cancel report from here on says
                            // the query was under way.
                            stepState.step = 1;
                        }
                        Logger2.info("VideoLiveRoomActionHelper", "updateResultToQueryStep");

                        room = syncGetJoinRoomInfo(requestRoomId, true);
                        // The query blocks, so the handler and current room are checked again; if
                        // the user left meanwhile, a cancel is reported and the join is skipped.
                        if ((uiHandler == null) || (!RoomContext.getInstance().isSameRoom(requestRoomId))) {
                            if (status != null) {
                                status.reportCancel();
                            }
                            hasRoomInfo = false;
                        } else if (room == null) {
                            Logger2.info("VideoLiveRoomActionHelper", "SyncCalljoinRoom, notifyUI:MSG_JOINROOM_FAIL, ERR_QUERYROOMINFO");

                            // errCode and errMsg were set by the query failure callback; if the
                            // query ended without it, errCode is still -99999.
                            postUiMessage(requestRoomId, 13, status.errCode, (int) requestRoomId, status.errMsg);
                            hasRoomInfo = false;
                        }
                    }

                    if (hasRoomInfo) {
                        Logger2.info("VideoLiveRoomActionHelper", "SyncCalljoinRoom, notifyUI:MSG_GETROOMINFO");
                        postUiMessage(requestRoomId, 12, status.isFirstCall ? 1 : 0, 0, room);

                        boolean isValidRoom = true;
                        RoomContext context = RoomContext.getInstance();
                        // The session's main room id must equal RoomContext.roomId. Only then is
                        // the context marked JOINING with this session as its service, which is
                        // the state checkToExitRoom acts on.
                        if (context.roomId != room.state.roomId) {
                            isValidRoom = false;
                        } else {
                            context.state = RoomContext.RoomState.STATE_JOINING;
                            RoomContext.setRoomService(room);
                        }

                        if (!isValidRoom) {
                            if (status != null) {
                                status.reportCancel();
                            }
                        } else {
                            EnterRoomState stepState = enterStates.get(requestRoomId);
                            if (stepState != null) {
                                stepState.step = 2;
                            }

                            Logger2.info("VideoLiveRoomActionHelper", "updateResultToJoinStep");

                            // syncJoinRoom returns the same map entry this task claimed, now
                            // holding the join's errCode and errMsg.
                            EnterRoomState joinResult = syncJoinRoom(requestRoomId, room);

                            // joinResult is null only when the room action service is missing; a
                            // departed user or a missing handler leads to a cancel report instead
                            // of a UI message.
                            if (!((uiHandler != null) && (RoomContext.getInstance().isSameRoom(requestRoomId)) && (joinResult != null))) {
                                if (joinResult != null) {
                                    joinResult.reportCancel();
                                }
                            } else {
                                if (joinResult.errCode == 0) {
                                    Logger2.info("VideoLiveRoomActionHelper", "SyncCalljoinRoom, notifyUI:MSG_JOINROOM_SUCC");

                                    postUiMessage(requestRoomId, 14, 0, (int) requestRoomId, "进房成功");

                                    NotificationCenter center = NotificationCenter.Holder.getInstance();
                                    // After each successful join, roomInfoObserver is registered
                                    // for RoomInfoChange. The center receives a WeakReference, so
                                    // the registration lasts only while roomInfoObserver stays
                                    // reachable, which this helper's final field ensures.
                                    NotificationSubscriber subscriber = roomInfoObserver;
                                    if (TextUtils.isEmpty("RoomInfoChange")) {
                                        throw new IllegalArgumentException("Topic must not be null or empty");
                                    }
                                    if (subscriber == null) {
                                        throw new IllegalArgumentException("Event subscriber must not be null");
                                    }
                                    if (Logger2.isEnabled()) {
                                        Logger2.verbose("NotificationCenter", "Subscribing by topic, topic:RoomInfoChange, subscriber:" + subscriber);
                                    }
                                    center.addSubscriber("RoomInfoChange", center.topicSubscribers, new WeakReference(subscriber));
                                } else {
                                    Logger2.info("VideoLiveRoomActionHelper", "SyncCalljoinRoom, notifyUI:MSG_JOINROOM_FAIL, errcode=" + joinResult.errCode);
                                    // Failure message 13 carries the service's raw join error
                                    // code.
                                    postUiMessage(requestRoomId, 13, joinResult.errCode, (int) requestRoomId, joinResult.errMsg);
                                }
                            }
                        }
                    }
                }
                // Removing the entry lets a later requestJoinRoom for this room start again; it
                // runs whichever branch the entry took once the claim succeeded.
                enterStates.remove(Long.valueOf(this.roomId));
                Logger2.info("VideoLiveRoomActionHelper", "JoinRoomTask, end!");
            }
        }
    }
}
