package com.tencent.hy.module.roomaction;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.TimeoutCallback;
import com.tencent.hy.module.room.RoomSession;

/**
 * Runs when the join request times out. It reports code 5003 for the session's main room id, then
 * calls remove like the other join callbacks.
 */
public final class JoinRoomTimeoutCallback implements TimeoutCallback {
    final RoomActionService roomService;
    final RoomSession room;
    final RoomActionService.EmptyRoomActionListener emptyListener;
    
    public JoinRoomTimeoutCallback(RoomActionService roomService, RoomSession room,
            RoomActionService.EmptyRoomActionListener emptyListener) {
        this.roomService = roomService;
        this.room = room;
        this.emptyListener = emptyListener;
    }

    @Override
    public final void onTimeout() {
        Logger2.error("RoomActionService", "doJoinRoom onTimeout");
        
        roomService.notifyJoinRoomResult(room.state.roomId, 5003, "进房超时", room);
        roomService.remove(emptyListener);
    }
}
