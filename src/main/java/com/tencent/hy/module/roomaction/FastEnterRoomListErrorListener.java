/*
 * Logs the error number from the failed fast-enter room list query and, when emptyListener is
 * non-null, reports code -1 for roomId through onFastEnterRoomFailed with the number appended to
 * the message text; nothing is broadcast to the service's registered listeners.
 */
package com.tencent.hy.module.roomaction;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.ErrorListener;

public final class FastEnterRoomListErrorListener implements ErrorListener {
    final RoomActionService roomService;
    final RoomActionService.EmptyRoomActionListener emptyListener;
    final long roomId;

    public FastEnterRoomListErrorListener(RoomActionService roomService,
            RoomActionService.EmptyRoomActionListener emptyListener, long roomId) {
        this.roomService = roomService;
        this.emptyListener = emptyListener;
        this.roomId = roomId;
    }

    @Override
    public final void onError(int error) {
        Logger2.error("RoomActionService", "queryFastEnterRoomList onError " + error);
        if (null != emptyListener)
        {
            emptyListener.onFastEnterRoomFailed(roomId, -1, "wns oerror：" + error);
        }
    }
}
