/*
 * Process-wide singleton that holds which room is being entered and its entry state, next to the
 * RoomSession kept in ServiceRegistry under room_service. prepareRoom records the new id and state
 * and drops the previous session. The static getters read whatever session is registered and fall
 * back to the stored id, 0 or null when none is. Fields are volatile so other threads see updates
 * without locking.
 */
package com.tencent.hy.common.widget.combo;

import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.module.room.RoomInfo;
import com.tencent.hy.module.room.RoomSession;

/**
 * Room进入/离开状态持有类
 */
public class RoomContext {

    private static String TAG = "RoomContext";

    public RoomSession roomService;
    public volatile long roomId;
    public volatile RoomState state = RoomState.STATE_NONE;
    public volatile long stateTime;

    private volatile static RoomContext instance;

    /**
     * Double-checked locking; the volatile field lets the unsynchronized first check see a fully
     * built instance.
     */
    public static RoomContext getInstance() {

        if (instance == null) {
            synchronized (RoomContext.class) {
                if (instance == null) {
                    instance = new RoomContext();
                }
            }
        }

        return instance;
    }

    private RoomContext() {
    }

    /**
     * Clears the prior session and stores null, so until setRoomService is called again the
     * getters fall back to roomId or their defaults.
     */
    public final void prepareRoom(long roomId) {
        state = RoomState.STATE_PREPARING;
        this.roomId = roomId;
        setRoomService(null);
    }

    /**
     * 判断当前的房间id和其他房间id是否一致,id存在强转
     */
    public final boolean isSameRoom(long roomId) {
        // Only the low 32 bits are compared: 4294967297 and 1 both cast to 1 and match. A stored
        // id of 0 never matches.
        return this.roomId != 0 && (int) this.roomId == (int) roomId;
    }

    public final boolean isInRoom() {
        return state == RoomState.STATE_IN_ROOM;
    }

    public enum RoomState {
        /**
         * 当前状态：未进房间
         */
        STATE_NONE,
        /**
         * 当前状态：准备进房间
         */
        STATE_PREPARING,
        /**
         * 当前状态：进房间中
         */
        STATE_JOINING,
        /**
         * 当前在房间中
         */
        STATE_IN_ROOM;
    }

    /**
     * Prefers the registered session's id over the one recorded by prepareRoom.
     */
    public final long getRoomId() {
        RoomSession roomService = getRoomService();
        return roomService != null ? roomService.state.roomId : roomId;
    }

    /**
     * Returns 0 and logs when no session is registered.
     */
    public static long getSubRoomId() {
        RoomSession roomService = getRoomService();
        long i = 0L;
        if (roomService != null) {
            i = roomService.state.subRoomId;
        } else {
            Logger2.info(TAG, "RoomContext.getSubRoomId()，but not in room!");
        }
        return i;
    }

    public static RoomInfo getRoomInfo() {
        RoomSession roomService = getRoomService();
        return roomService != null ? roomService.anchor : null;
    }

    public static long getRoomInfoId() {
        RoomInfo roomInfo = getRoomInfo();
        return roomInfo != null ? roomInfo.anchorUin : 0;
    }

    public static RoomSession getRoomService() {
        return (RoomSession) ServiceRegistry.getInstance().get("room_service");
    }

    /**
     * The previous session is cleared before the registry entry is replaced; passing null clears
     * the current one and stores null.
     */
    public static void setRoomService(RoomSession roomService) {

        // 清理前一个房间的RoomService
        RoomSession roomService_pre = getRoomService();
        if (roomService_pre != null) {
            roomService_pre.clear();
        }

        ServiceRegistry.getInstance().put("room_service", roomService);

    }
}
