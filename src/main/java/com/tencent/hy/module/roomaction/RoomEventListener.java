package com.tencent.hy.module.roomaction;

import com.tencent.hy.module.room.RoomSession;

/**
 * Told by RoomActionService of room queries (message), joins (notice) and the online count.
 * A code other than 0 comes with its message instead of a session.
 */
public interface RoomEventListener {
    void onSystemMessage(long roomId, int code, String errMsg);

    void onRoomMessage(long roomId, RoomSession room);

    void onSystemNotice(long roomId, int code, String errMsg);

    void onRoomNotice(long roomId, RoomSession room);

    void onState(int onlineCount);
}
