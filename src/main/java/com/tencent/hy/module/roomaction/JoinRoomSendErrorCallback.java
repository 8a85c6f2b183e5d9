package com.tencent.hy.module.roomaction;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.SendErrorCallback;
import com.tencent.hy.module.room.RoomSession;

/**
 * Runs when the join request cannot be sent. It reports code 5005 with the error text appended,
 * then calls remove like the other join callbacks.
 */
public final class JoinRoomSendErrorCallback implements SendErrorCallback {
    final RoomActionService roomService;
    final RoomSession room;
    final RoomActionService.EmptyRoomActionListener emptyListener;
    
    public JoinRoomSendErrorCallback(RoomActionService roomService, RoomSession room,
            RoomActionService.EmptyRoomActionListener emptyListener) {
        this.roomService = roomService;
        this.room = room;
        this.emptyListener = emptyListener;
    }

    @Override
    public final void onError(String error) {
        Logger2.error("RoomActionService", "doJoinRoom onError:" + error);
        
        roomService.notifyJoinRoomResult(room.state.roomId, 5005, "网络错误:" + error, room);
        roomService.remove(emptyListener);
    }
}
