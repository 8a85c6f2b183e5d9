/*
 * Wraps one kernel room per channel and turns its callbacks into enter-room results and statistics
 * reports. obtain() returns the cached instance for a channel id or creates one, which fetches the
 * kernel room and subscribes its listener. The listener keeps the name, cover, ids and server time
 * current, maps room state events to reportEnterRoom, and runs the shared exit callback.
 * quitRoom() drops the cache entry, reports the quit with its state and duration, then
 * unsubscribes and exits the kernel room. Static fields hold the exit callback, the exiting flag
 * and the enter time.
 */
package com.tencent.od.app.fragment.room;

import android.support.v4.util.LongSparseArray;

import com.tencent.jungle.love.proto.nano.RoomStateInfo;
import com.tencent.jungle.love.proto.nano.UserInfoPush;
import com.tencent.od.common.ODCore;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.dating.OdRoom;
import com.tencent.od.kernel.report.ReportBuilder;

/**
 * 一个房间的实例
 * 
 */
public final class RoomManager {

    public interface ExitCallback {

        void onExit();

    }

    public interface RoomObserver extends IODObservable.Observer {

        /**
         * 某个房间的进入通知。
         *
         * @param roomId  房间ID
         * @param errCode 房间返回错误码
         */
        void onEnterResult(long roomId, long channelId, boolean isSuc, int errCode, String name, String cover);
    }

    /**
     * Keyed by channelId. obtain stores under its second argument, which the constructor keeps as
     * channelId; channel changes move the entry and quitRoom removes it under that key.
     */
    private static final LongSparseArray<RoomManager> roomCache = new LongSparseArray<>();

    private static long roomTimer = 0;

    private static ExitCallback exitCallback;

    public static long getEnterTime() {
        return enterTime;
    }

    public static void setEnterTime(final long mableTime) {
        enterTime = mableTime;
    }

    private static long enterTime;

    public static long getLastQuitTime() {
        return roomTimer;
    }

    /**
     * 重置计时器
     */
    public static void resetTimer() {
        roomTimer = 0;
    }

    /**
     * 房间是否处于结束中
     */
    private static boolean exiting = false;

    /**
     * @return true 房间正在结束中
     */
    public static boolean isExiting() {
        return exiting;
    }

    public static void clearExiting() {
        exiting = false;
    }

    /**
     * 房间名
     */
    private String roomName;

    private String roomCover;

    /**
     * 房间ID
     */
    private long roomId = 0L;

    /**
     * 所属频道ID
     */
    private long channelId;

    /**
     * The first argument ends up in roomId, the second in channelId and the cache key. A repeat
     * call with the same second argument returns the cached instance and ignores uid.
     */
    public static RoomManager obtain(final long uid, final long roomId) {
        RoomManager roomManager = roomCache.get(roomId);

        if (roomManager == null) {
            roomManager = new RoomManager(uid, roomId);

            // With no kernel room, the constructor has already reported failure and there is
            // nothing to subscribe to, but the instance is still cached.
            if (roomManager.kernelRoom != null) {
                roomManager.kernelRoom.getObManager().addObserver(roomManager.kernelListener);
            }

            roomCache.put(roomId, roomManager);
        }

        return roomManager;
    }

    private final OdRoom.RoomObserver kernelListener = new OdRoom.RoomObserver() {
        @Override
        public void onStateUpdate(final RoomStateInfo update) {

        }

        @Override
        public void onRoomInfoUpdated(final OdRoom room, final UserInfoPush push) {
            if (push == null)
                return;

            // The push replaces name, cover and roomId outright, so later callbacks and reports
            // carry the server's values.
            roomName = push.roomInfo.name;

            roomCover = push.roomInfo.cover;

            roomId = push.roomInfo.roomId;

            // When the room moves to a new channel, the cache entry follows it: key 100 becomes
            // key 200. quitRoom, which deletes by channelId, then still finds it.
            if (channelId != push.roomInfo.channelId) {
                final long oldChannelId = channelId;
                channelId = push.roomInfo.channelId;
                if (roomCache.get(oldChannelId) != null) {
                    roomCache.put(channelId, roomCache.get(oldChannelId));
                }
                roomCache.delete(oldChannelId);
            }
            // 初始化一次服务器当前时间
            if (push.serverTime > 0) {
                BootStats.serverTime = push.serverTime;
                // The offset is server time minus local time: server 1,000,500 and local 1,000,000
                // give +500. Local time plus the offset then estimates server time.
                BootStats.serverTimeOffset = push.serverTime - System.currentTimeMillis();
            }
        }

        @Override
        public void onRoomStateChanged(final int event, final int arg) {
            // Event 0 carries bit flags in arg, tested in this order: 0 detaches, bit 4 is an
            // enter failure, bit 8 detaches, bit 2 is an exit. For example, arg 6 has bits 4 and 2
            // but only reports the failure.
            switch (event) {
                case 0:
                    if (arg == 0) {
                        kernelRoom.getObManager().removeObserver(kernelListener);
                    } else if ((arg & 4) == 4) {
                        // 进房失败，按状态位上报不同的错误码
                        if ((arg & 0x20) == 0x20) {
                            // Sub-flags 0x20 and 0x40 pick codes -11 and -12; for -10,
                            // reportEnterRoom reports the kernel room's status instead.
                            reportEnterRoom(false, -11);
                        } else if ((arg & 0x40) == 0x40) {
                            reportEnterRoom(false, -12);
                        } else {
                            reportEnterRoom(false, -10);
                        }
                    } else if ((arg & 8) == 8) {
                        kernelRoom.getObManager().removeObserver(kernelListener);
                    } else if ((arg & 2) == 2 && exitCallback != null) {
                        // This branch runs only if an exit callback is set, and exiting is raised
                        // only after the callback returns.
                        setEnterTime(251L);
                        exitCallback.onExit();
                        exiting = true;
                    }
                    break;

                case 2:
                    // Event 2 is reported as a successful enter.
                    reportEnterRoom(true, 0);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Both the enter and quit durations are measured from startTime, so it must hold the start of
     * entering before either report.
     */
    public long startTime = 0;

    private long enterDuration = 0l;

    public final OdRoom kernelRoom;

    public RoomObserver roomObserver;

    private RoomManager(final long uid, final long roomId) {
        // The uid argument goes into roomId, and the room id argument into channelId, which is
        // also the key for the kernel room lookup.
        this.roomId = uid;
        channelId = roomId;
        kernelRoom = KernelFacade.getRoom(channelId);

        if (kernelRoom == null) {
            // roomObserver is still null during construction, so this failure reaches only the
            // statistics report.
            reportEnterRoom(false, 0);
        }
    }

    /**
     * 设置退房回调
     */
    public static void setExitCallback(final ExitCallback callback) {
        exitCallback = callback;
    }

    public final boolean quitRoom() {

        // Removing the cache entry first means the next obtain for this channel builds a fresh
        // instance.
        roomCache.delete(channelId);

        final int state = ODCore.getInstance().state;
        int reportState;

        // Core states 2 and 3 are reported as they are; every other state becomes 1.
        if (state == 2) {
            reportState = 2;
        } else if (state == 3) {
            reportState = 3;
        } else {
            reportState = 1;
        }
        // 退房统计
        ReportBuilder reportBuilder = new ReportBuilder();
        reportBuilder.setRoomId(roomId);
        reportBuilder.setAction("quitroom");
        reportBuilder.setInt1(reportState);
        reportBuilder.setTimeConsume(System.currentTimeMillis() - startTime);
        KernelFacade.report(reportBuilder);

        if (kernelRoom != null) {
            kernelRoom.getObManager().removeObserver(kernelListener);
            // Returns the kernel's exit result; without a kernel room, the quit counts as done.
            return kernelRoom.exitRoom();
        }
        return true;
    }

    /**
     * 上报进房间
     */
    private void reportEnterRoom(final boolean isSuc, final int errCode) {
        // 进房失败具体错误码从房间查询
        int reportErrcode = errCode;
        // Only the listener passes -10, and it is subscribed only when kernelRoom exists, so the
        // status lookup has a room to ask.
        if (errCode == -10) {
            reportErrcode = kernelRoom.getStatus();
        }

        // The observer hears the result before the statistics report is sent.
        if (roomObserver != null) {
            roomObserver.onEnterResult(roomId, channelId, isSuc, reportErrcode, roomName, roomCover);
        }

        // 进房间统计
        enterDuration = System.currentTimeMillis() - startTime;
        final long reportRoomId = roomId;
        // Any exception from building or sending the report is swallowed, so a reporting failure
        // does not reach the caller.
        try {
            final ReportBuilder reportBuilder = new ReportBuilder();
            reportBuilder.setRoomId(reportRoomId);
            reportBuilder.setAction("enterroom");
            reportBuilder.setInt1(1);
            reportBuilder.setInt2(reportErrcode);
            reportBuilder.setTimeConsume(enterDuration);
            KernelFacade.report(reportBuilder);
        } catch (final Exception e) {
        }
    }
}
