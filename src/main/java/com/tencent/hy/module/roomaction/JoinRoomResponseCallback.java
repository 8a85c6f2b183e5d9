/*
 * Handles the reply to the join request by parsing it as SJoinRoomRsp and forwarding its result
 * and errmsg to notifyJoinRoomResult for the session's main room id, together with the session
 * this callback was created with. Listeners get onRoomNotice when the result is 0 and
 * onSystemNotice otherwise, and remove(emptyListener) follows the notification.
 */
package com.tencent.hy.module.roomaction;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.ResponseCallback;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pb.JoinRoomInfo;

public final class JoinRoomResponseCallback implements ResponseCallback {
    final RoomActionService roomService;
    final RoomSession room;
    final RoomActionService.EmptyRoomActionListener emptyListener;
    
    public JoinRoomResponseCallback(RoomActionService roomService, RoomSession room,
            RoomActionService.EmptyRoomActionListener emptyListener) {
        this.roomService = roomService;
        this.room = room;
        this.emptyListener = emptyListener;
    }

    @Override
    public final void onResponse(byte[] body) {
        JoinRoomInfo.SJoinRoomRsp response = new JoinRoomInfo.SJoinRoomRsp();
        try {
            response.mergeFrom(body);
    
            int result = response.result.get();
            String errMsg = response.errmsg.get();
    
            Logger2.info("doJoinRoom", "0x3101 receive result:" + result + " errmsg:" + errMsg + " roomid:"
                    + response.roomid.get());
            // The room id comes from the stored session, not from response.roomid, which is only
            // logged.
            roomService.notifyJoinRoomResult(room.state.roomId, result, errMsg, room);
            roomService.remove(emptyListener);
        } catch (InvalidProtocolBufferMicroException e) {
            e.printStackTrace();
            // A body that does not parse is reported as 5001, and remove is still called, so
            // every outcome ends the same way.
            roomService.notifyJoinRoomResult(room.state.roomId, 5001, "进房数据解析失败", room);
            roomService.remove(emptyListener);
        }
    }
}
