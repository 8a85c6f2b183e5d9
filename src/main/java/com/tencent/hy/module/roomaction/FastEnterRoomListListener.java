/*
 * Decodes the fast-enter room list reply for roomId and turns it into either a failure report or a
 * list of RecAnchorNode entries. The body is parsed into FastEnterRoomListRsp; a missing ret_info
 * gives code -2, a non-zero err_code is passed on with err_info, and a parse failure gives code
 * -1. On success each anchor_info entry is copied into a node, in order, and the list goes to
 * onFastEnterRoomList.
 */
package com.tencent.hy.module.roomaction;

import com.tencent.homepage.homepage;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;
import com.tencent.hy.module.liveroom.adapter.RecAnchorNode;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.util.ArrayList;

/**
 * Handles the fast-enter room list reply. Results go only to emptyListener, which may be null, and
 * unlike the join listeners this one never calls remove.
 */
public final class FastEnterRoomListListener implements WnsResponseListener {
    final RoomActionService roomService;
    final RoomActionService.EmptyRoomActionListener emptyListener;
    final long roomId;

    public FastEnterRoomListListener(RoomActionService roomService,
            RoomActionService.EmptyRoomActionListener emptyListener, long roomId) {
        this.roomService = roomService;
        this.emptyListener = emptyListener;
        this.roomId = roomId;
    }

    @Override
    public final void onResponse(String cmdId, byte[] body) {
        Logger2.info("RoomActionService", "queryFastEnterRoomList onRecv");
        homepage.FastEnterRoomListRsp fastEnterRoomRsp = new homepage.FastEnterRoomListRsp();
        try {
            fastEnterRoomRsp.mergeFrom(body);
            
            // ret_info is checked before err_code is read; a null here is reported as code -2 and
            // stops processing.
            homepage.RetInfo retInfo = fastEnterRoomRsp.ret_info.get();
            if (null == retInfo) {
                if (null != emptyListener) {
                    emptyListener.onFastEnterRoomFailed(roomId, -2, "native oerror：retInfo is null");
                }
                return;
            }
            int result = retInfo.err_code.get();
            String errMsg = retInfo.err_info.get();
    
            Logger2.info("RoomActionService", "queryFastEnterRoomList receive result:" + result + " err_msg:" + errMsg);
            if (result != 0) {
                if (null != emptyListener)
                {
                    emptyListener.onFastEnterRoomFailed(roomId, result, errMsg);
                }
            } else {
                // On success an empty anchor list is still reported through onFastEnterRoomList,
                // but as null rather than an empty ArrayList, so a receiver sees null instead of a
                // list of size 0.
                int anchorcnt = fastEnterRoomRsp.rpt_anchor_info.size();
                if (anchorcnt > 0) {
                    ArrayList<RecAnchorNode> anchorlist = new ArrayList<RecAnchorNode>();
                    homepage.AnchorInfo anchor;
                    // The list keeps the order of rpt_anchor_info; three anchors give a three-node
                    // list with index 0 first.
                    for (int i = 0; i < anchorcnt; i++) {
                        anchor = fastEnterRoomRsp.rpt_anchor_info.get(i).get();
                        RecAnchorNode node = new RecAnchorNode();
                        // Only these six fields are copied into each node.
                        node.roomId = anchor.uint32_anchor_room_id.get();
                        node.anchorUin = anchor.uint64_anchor_uin.get();
                        node.anchorName = anchor.string_anchor_name.get();
                        node.picUrl = anchor.string_anchor_pic.get();
                        node.title = anchor.title.get();
                        node.onlineNum = anchor.uint32_room_online_num.get();
                        anchorlist.add(node);
                    }
                    if (null != emptyListener)
                    {
                        emptyListener.onFastEnterRoomList(roomId, anchorlist);
                    }
                } else {
                    if (null != emptyListener)
                    {
                        emptyListener.onFastEnterRoomList(roomId, (ArrayList<RecAnchorNode>)null);
                    }
                }
            }
        } catch (InvalidProtocolBufferMicroException e) {
            // Parse errors use code -1, the same code as the transport error listener, with the
            // exception message after a "-1:" prefix.
            e.printStackTrace();
            if (null != emptyListener) {
                emptyListener.onFastEnterRoomFailed(roomId, -1, "-1:" + e.getMessage());
            }
        }
    }
}
