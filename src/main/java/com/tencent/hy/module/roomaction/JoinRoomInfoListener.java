/*
 * Turns the join-room info response into a RoomSession and hands it, with a result code, to
 * RoomActionService.notifyGetRoomInfo for roomId. A non-zero result is passed straight on with no
 * session. A zero result fills the session's state, live settings, the user's own info, the video
 * and voice CDN lists and, when an anchor is present, the anchor's live info. Room models above 4
 * other than 8 are then turned into code 5002, while the built session is still passed along.
 */
package com.tencent.hy.module.roomaction;

import com.tencent.hy.common.report.ReportSink;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.Gender;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;
import com.tencent.hy.module.hummer.Utf16Util;
import com.tencent.hy.module.room.CdnUrlInfo;
import com.tencent.hy.module.room.MyRoomInfo;
import com.tencent.hy.module.room.RoomInfo;
import com.tencent.hy.module.room.RoomSeatItem;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.room.VoiceCdnInfo;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pb.JoinRoomInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Handles the join-room info response. Every path that calls notifyGetRoomInfo also calls
 * remove(emptyListener); a body that fails to parse is reported with code -1 and no session.
 */
public final class JoinRoomInfoListener implements WnsResponseListener {
    final RoomActionService roomService;
    /**
     * Time the query was sent; it is used only to log the round-trip time in onResponse.
     */
    final long startMillis;
    final long roomId;
    final RoomActionService.EmptyRoomActionListener emptyListener;
    
    public JoinRoomInfoListener(RoomActionService roomService, long startMillis,
            long roomId, RoomActionService.EmptyRoomActionListener emptyListener) {
        this.roomService = roomService;
        this.startMillis = startMillis;
        this.roomId = roomId;
        this.emptyListener = emptyListener;
    }

    @Override
    public final void onResponse(String cmdId, byte[] body) {
        long finishTime = System.currentTimeMillis();
        // The logged value is the elapsed milliseconds since startMillis; a query sent at 1000 and
        // answered at 1350 logs 350.
        Logger2.info("RoomActionService", "queryJoinRoomInfo onRecv " + (finishTime - startMillis));
        JoinRoomInfo.RoomAuthenRsp roomInfoResult = new JoinRoomInfo.RoomAuthenRsp();
        try {
            roomInfoResult.mergeFrom(body);
            
            int result = roomInfoResult.result.get();
            String errMsg = roomInfoResult.err_msg.get();
    
            Logger2.info("queryJoinRoomInfo", "receive result:" + result + " err_msg:" + errMsg);
            if (result != 0) {
                // The error message is prefixed with the code, so result 7 with err_msg "x"
                // becomes "7:x"; because the code is non-zero, listeners get onSystemMessage.
                roomService.notifyGetRoomInfo(roomId, result, result + ":" + errMsg, null);
                roomService.remove(emptyListener);
            } else {
                long mainRoomid = roomInfoResult.room_info.get().roomid.get();
                long subRoomid = roomInfoResult.room_info.get().subroomid.get();
                
                // The session is keyed by the ids from the response's room_info, which may differ
                // from the roomId this listener was created with; notifyGetRoomInfo still reports
                // the original roomId.
                RoomSession room = new RoomSession(mainRoomid, subRoomid);
    
                room.seq = roomInfoResult.set_id.get();
                room.pageIndex = roomInfoResult.st_type.get();
                room.cookie = roomInfoResult.sig_info.get();
                room.buffer = roomInfoResult.buff_login_key.get().toByteArray();
                
                room.state.logo = roomInfoResult.room_info.get().logo.get();
                room.state.name = roomInfoResult.room_info.get().name.get();
                room.state.roomType = roomInfoResult.room_info.get().room_type.get();
                room.state.soundType = roomInfoResult.room_info.get().room_sound_type.get();
                room.state.roomModel = roomInfoResult.room_info.get().room_model.get();
                room.state.parentRoomId = roomInfoResult.room_info.get().parent_room_id.get();
                room.liveState.maxUserNum = roomInfoResult.room_info.get().max_user_num.get();
                // Numeric flags from room_info become booleans here and below: any non-zero value
                // means true.
                room.liveState.forbidAllWordChat = roomInfoResult.room_info.get().forbid_all_word_chat.get() != 0;
                room.liveState.textLimit = roomInfoResult.room_info.get().text_limit.get();
                room.liveState.speakInterval = roomInfoResult.room_info.get().speak_interval.get();
                room.liveState.speakTimeAfterEnter = roomInfoResult.room_info.get().speak_time_after_enter.get();
                room.liveState.forbidGuestWord = roomInfoResult.room_info.get().forbid_guest_word.get() != 0;
                room.liveState.forbidLink = roomInfoResult.room_info.get().forbid_link.get() != 0;
                
                // chatState describes the current user: uin comes from the local Account, while
                // gender, nick, logo, type and privilege come from self_info.
                room.userInfo = roomInfoResult.self_info.get(); // 自己的个人信息
                room.chatState = new MyRoomInfo();
                room.chatState.isSelf = true;
                
                room.chatState.uin = Account.getUin();
                room.chatState.gender = Gender.valueOf(room.userInfo.sex.get());
                room.chatState.nick = room.userInfo.name.get();
                room.chatState.logo = room.userInfo.logo.get();
                room.chatState.userType = room.userInfo.user_type.get();
                room.chatState.privilege = room.userInfo.user_prive.get();
                
                int cdn_size = roomInfoResult.cdn_info.size();
                // The CDN and voice CDN lists are created only when the response has entries, so
                // room.listeners and room.records stay as the RoomSession constructor left them
                // when the lists are empty.
                if (cdn_size > 0) {
                    room.listeners = new ArrayList<CdnUrlInfo>();
                    for (int i = 0; i < cdn_size; i++) {
                        JoinRoomInfo.CdnUrl url_pb = roomInfoResult.cdn_info.get(i);
                        CdnUrlInfo url_item = new CdnUrlInfo();
                        url_item.host = url_pb.url_host.get();
                        url_item.param = url_pb.url_param.get();
                        room.listeners.add(url_item);
                        Logger2.info("RoomActionService", "handleVideoInfo cdnurl %d: %s", i, url_item.toString());
                    }
                }
                int voicecdn_size = roomInfoResult.voice_cdn_info.size();
                if (voicecdn_size > 0) {
                    room.records = new ArrayList<VoiceCdnInfo>();
                    for (int i = 0; i < voicecdn_size; i++) {
                        JoinRoomInfo.VoiceCdnUrl url_pb = roomInfoResult.voice_cdn_info.get(i);
                        VoiceCdnInfo url_item = new VoiceCdnInfo();
                        url_item.url = url_pb.url.get();
                        url_item.param = url_pb.para.get();
                        room.records.add(url_item);
                        Logger2.info("RoomActionService", "handleVoiceInfo voicecdnurl %d: %s", i, url_item.toString());
                    }
                }
                JoinRoomInfo.VideoLiveInfo anchorPb = roomInfoResult.live_info.get();
                // Masking keeps the low 32 bits as a non-negative long, so an int of -1 reads as
                // 4294967295; an anchor uin of 0 means there is no anchor and setAnchor is
                // skipped.
                long anchorid = anchorPb.Uin.get() & 0xFFFFFFFFL;
                if (anchorid != 0) {
                    RoomInfo liveInfo = new RoomInfo();
                    // startTime and endTime receive the main and sub room ids, the same layout
                    // that onBroadcastVideoState in RoomActionService uses.
                    liveInfo.startTime = roomInfoResult.room_info.get().roomid.get();
                    liveInfo.endTime = roomInfoResult.room_info.get().subroomid.get();
                    liveInfo.anchorUin = anchorid;
                    liveInfo.gender = com.tencent.hy.kernel.account.Gender.unknown;
                    liveInfo.timestamp = anchorPb.LogoTimeStamp.get() & 0xFFFFFFFFL;
                    byte[] utf16bname = anchorPb.Nick.get().toByteArray();
                    // Nick holds UTF-16 bytes; Utf16Util.prepare runs on the buffer before
                    // decoding, and if decoding throws, anchorName is not assigned while the rest
                    // of the anchor info is still stored.
                    Utf16Util.prepare(utf16bname);
                    try {
                        liveInfo.anchorName = new String(utf16bname, "utf-16");
                        Logger2.info("RoomActionService", "handleVideoInfo anchor uin: %d, name: %s", 
                                liveInfo.anchorUin, liveInfo.anchorName);
                    } catch (UnsupportedEncodingException e) {
                        // ignored
                    }
                    liveInfo.nowTime = anchorPb.NowTime.get() & 0xFFFFFFFFL;
                    liveInfo.gameId = anchorPb.GameID.get();
                    int resListSize = anchorPb.VideoResList.size();
                    // Each VideoResList entry becomes one RoomSeatItem added to liveInfo in order;
                    // an empty list only logs a message, and the anchor is still set.
                    if (resListSize > 0) {
                        for (int i = 0; i < resListSize; i++) {
                            JoinRoomInfo.VideoResInfo resItem = anchorPb.VideoResList.get(i);
                            RoomSeatItem resInfo = new RoomSeatItem();
                            resInfo.videoId = resItem.VideoID.get();
                            resInfo.width = resItem.Width.get();
                            resInfo.height = resItem.Height.get();
                            resInfo.bitrate = resItem.Bitrate.get();
                            liveInfo.addItem(resInfo);
                            Logger2.info("RoomActionService", "handleVideoInfo video %d: %s", i, resInfo.toString());
                        }
                    } else {
                        Logger2.info("RoomActionService", "no video playing info");
                    }
                    
                    room.setAnchor(liveInfo);
                }
                
                // Room model 4 is reported to the beacon_report service when that service is
                // registered; without the service the report is skipped silently.
                if (room.state.roomModel == 4) {
                    ReportSink beaconReport = (ReportSink) ServiceRegistry.
                            getInstance().get("beacon_report");
                    if (beaconReport != null) {
                        beaconReport.report("GameModeRoom", true);
                    }
                }
                
                // Models 5, 6, 7 and 9 upward are turned into code 5002 with a fixed message,
                // while model 8 and models up to 4 keep result 0. Example: model 6 gives 5002, so
                // listeners get onSystemMessage even though the session was built.
                if (room.state.roomModel != 8 && room.state.roomModel > 4) {
                    result = 5002;
                    errMsg = "手机花样暂时不支持此房间模式";
                }
                
                // result and errMsg are still 0 and err_msg here unless the model check above
                // replaced them.
                roomService.notifyGetRoomInfo(roomId, result, errMsg, room);
                roomService.remove(emptyListener);
            }
        } catch (InvalidProtocolBufferMicroException e) {
            e.printStackTrace();
            roomService.notifyGetRoomInfo(roomId, -1, "-1:" + e.getMessage(), null);
            roomService.remove(emptyListener);
        }
    }
}
