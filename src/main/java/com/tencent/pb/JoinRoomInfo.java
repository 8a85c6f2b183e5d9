/*
 * Messages for entering a room. RoomAuthenReq names a room id and a machine code. RoomAuthenRsp
 * answers with the room's settings, the own user info, signature and login-key bytes, CDN address
 * lists and live video info. SJoinRoomReq has fields of the same names and types as several fields
 * of that answer, so a caller can fill it from the answer. SJoinRoomRsp returns a result, a
 * message and a room id. Nested messages are embedded through withTag, whose argument is their tag
 * in the enclosing message.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

/**
 * PB-micro messages of JoinRoomInfo.
 */
public final class JoinRoomInfo {
    /**
     * Shared by RoomAuthenRsp (self_info, tag 8) and SJoinRoomReq (user_info, tag 6), so a change
     * to this type alters both messages.
     */
    public static final class UserInfo extends MessageMicro<UserInfo> {
        public final PBUInt32Field sex = new PBUInt32Field(1);
        public final PBStringField name = new PBStringField(2);
        public final PBStringField logo = new PBStringField(3);
        public final PBUInt32Field user_type = new PBUInt32Field(4);
        public final PBUInt32Field user_prive = new PBUInt32Field(5);
    }

    /**
     * Embedded in RoomAuthenRsp at tag 3. Every numeric field here is unsigned 32-bit, including
     * roomid, subroomid and parent_room_id.
     */
    public static final class RoomInfo extends MessageMicro<RoomInfo> {
        public final PBUInt32Field roomid = new PBUInt32Field(1);
        public final PBUInt32Field subroomid = new PBUInt32Field(2);
        public final PBStringField logo = new PBStringField(3);
        public final PBStringField name = new PBStringField(4);
        public final PBUInt32Field room_type = new PBUInt32Field(5);
        public final PBUInt32Field room_sound_type = new PBUInt32Field(6);
        public final PBUInt32Field room_model = new PBUInt32Field(7);
        public final PBUInt32Field parent_room_id = new PBUInt32Field(8);
        public final PBUInt32Field max_user_num = new PBUInt32Field(9);
        public final PBUInt32Field forbid_all_word_chat = new PBUInt32Field(10);
        public final PBUInt32Field text_limit = new PBUInt32Field(11);
        public final PBUInt32Field speak_interval = new PBUInt32Field(12);
        public final PBUInt32Field speak_time_after_enter = new PBUInt32Field(13);
        public final PBUInt32Field forbid_guest_word = new PBUInt32Field(14);
        public final PBUInt32Field forbid_link = new PBUInt32Field(15);
    }

    /**
     * Both CDN address types are repeated inside RoomAuthenRsp, at tags 9 and 10. CdnUrl splits an
     * address into host and parameter strings, and VoiceCdnUrl splits it into url and para.
     */
    public static final class CdnUrl extends MessageMicro<CdnUrl> {
        public final PBStringField url_host = new PBStringField(1);
        public final PBStringField url_param = new PBStringField(2);
    }

    public static final class VoiceCdnUrl extends MessageMicro<VoiceCdnUrl> {
        public final PBStringField url = new PBStringField(1);
        public final PBStringField para = new PBStringField(2);
    }

    public static final class VideoResInfo extends MessageMicro<VideoResInfo> {
        public final PBUInt32Field VideoID = new PBUInt32Field(1);
        public final PBUInt32Field Width = new PBUInt32Field(2);
        public final PBUInt32Field Height = new PBUInt32Field(3);
        public final PBUInt32Field Bitrate = new PBUInt32Field(4);
    }

    /**
     * Nick is a bytes field, not a string, so the nickname reaches the reader as raw bytes and its
     * decoding is left to the reader. VideoResList repeats VideoResInfo entries, each giving an
     * id, width, height and bitrate.
     */
    public static final class VideoLiveInfo extends MessageMicro<VideoLiveInfo> {
        public final PBUInt32Field Uin = new PBUInt32Field(1);
        public final PBUInt32Field LogoTimeStamp = new PBUInt32Field(2);
        public final PBBytesField Nick = new PBBytesField(3);
        public final PBUInt32Field NowTime = new PBUInt32Field(4);
        public final PBUInt32Field GameID = new PBUInt32Field(5);
        public final PBRepeatMessageField<VideoResInfo> VideoResList = new PBRepeatMessageField<VideoResInfo>(6, VideoResInfo.class);
    }

    /**
     * roomid and machineCode reappear in SJoinRoomReq, at tags 1 and 7.
     */
    public static final class RoomAuthenReq extends MessageMicro<RoomAuthenReq> {
        public final PBUInt32Field roomid = new PBUInt32Field(1);
        public final PBStringField machineCode = new PBStringField(2);
    }

    public static final class RoomAuthenRsp extends MessageMicro<RoomAuthenRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBStringField err_msg = new PBStringField(2);
        /**
         * room_info, self_info and live_info are message fields created once with tags 3, 8 and
         * 11. They are final, so a caller fills or reads them in place and cannot replace them.
         */
        public final RoomInfo room_info = new RoomInfo().withTag(3);
        public final PBUInt32Field set_id = new PBUInt32Field(4);
        public final PBUInt32Field st_type = new PBUInt32Field(5);
        public final PBBytesField sig_info = new PBBytesField(6);
        public final PBBytesField buff_login_key = new PBBytesField(7);
        public final UserInfo self_info = new UserInfo().withTag(8);
        public final PBRepeatMessageField<CdnUrl> cdn_info = new PBRepeatMessageField<CdnUrl>(9, CdnUrl.class);
        public final PBRepeatMessageField<VoiceCdnUrl> voice_cdn_info = new PBRepeatMessageField<VoiceCdnUrl>(10, VoiceCdnUrl.class);
        public final VideoLiveInfo live_info = new VideoLiveInfo().withTag(11);
    }

    /**
     * st_type, sig_info and set_id have the same types as the fields of those names in
     * RoomAuthenRsp, so values can be copied across one to one. Their tags differ, though:
     * sig_info is tag 6 there and tag 4 here, so the encoded bytes differ even when the content is
     * equal.
     */
    public static final class SJoinRoomReq extends MessageMicro<SJoinRoomReq> {
        public final PBUInt32Field roomid = new PBUInt32Field(1);
        public final PBUInt32Field sub_roomid = new PBUInt32Field(2);
        public final PBUInt32Field st_type = new PBUInt32Field(3);
        public final PBBytesField sig_info = new PBBytesField(4);
        public final PBUInt32Field set_id = new PBUInt32Field(5);
        public final UserInfo user_info = new UserInfo().withTag(6);
        public final PBStringField machineCode = new PBStringField(7);
    }

    /**
     * Returns the room id at tag 3, next to a result code and an errmsg string.
     */
    public static final class SJoinRoomRsp extends MessageMicro<SJoinRoomRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final PBStringField errmsg = new PBStringField(2);
        public final PBUInt32Field roomid = new PBUInt32Field(3);
    }
}
