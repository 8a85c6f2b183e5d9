package com.tencent.hy.module.roomaction;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.ErrorListener;

/**
 * Transport failure of the join-room info query. It reports code -1 with the error number in the
 * message, then calls remove like the response path.
 */
public final class JoinRoomInfoErrorListener implements ErrorListener {
    final RoomActionService roomService;
    final long roomId;
    final RoomActionService.EmptyRoomActionListener emptyListener;
    
    public JoinRoomInfoErrorListener(RoomActionService roomSession, long roomId,
            RoomActionService.EmptyRoomActionListener emptyListener) {
        this.roomService = roomSession;
        this.roomId = roomId;
        this.emptyListener = emptyListener;
    }

    @Override
    public final void onError(int error) {
        Logger2.error("RoomActionService", "queryJoinRoomInfo onError " + error);
        
        roomService.notifyGetRoomInfo(roomId, -1, "wns oerror：" + error, null);
        roomService.remove(emptyListener);
    }
}
