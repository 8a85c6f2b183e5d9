/*
 * Declares three PB-micro protobuf messages. Each public field is typed by its wire type and
 * created with its field number, so the numbers, not the names, must stay the same.
 * RoomVideoStateBroadcast nests a VideoLiveInfo, whose repeated field holds VideoResInfo entries.
 */
package com.tencent.videostate;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;

/**
 * PB-micro messages of ProtocolVideoState.
 */
public final class ProtocolVideoState {
    public static final class VideoResInfo extends MessageMicro<VideoResInfo> {
        public final PBUInt32Field VideoID = new PBUInt32Field(1);
        public final PBUInt32Field Width = new PBUInt32Field(2);
        public final PBUInt32Field Height = new PBUInt32Field(3);
        public final PBUInt32Field Bitrate = new PBUInt32Field(4);
    }

    public static final class VideoLiveInfo extends MessageMicro<VideoLiveInfo> {
        public final PBUInt32Field Uin = new PBUInt32Field(1);
        public final PBUInt32Field LogoTimeStamp = new PBUInt32Field(2);
        /**
         * Nick is raw bytes, so any text decoding is left to whoever reads it.
         */
        public final PBBytesField Nick = new PBBytesField(3);
        public final PBUInt32Field NowTime = new PBUInt32Field(4);
        public final PBUInt32Field GameID = new PBUInt32Field(5);
        /**
         * Repeated field number 6; each entry is a VideoResInfo, whose class is passed to the
         * field.
         */
        public final PBRepeatMessageField<VideoResInfo> VideoResList = new PBRepeatMessageField<VideoResInfo>(6, VideoResInfo.class);
    }

    public static final class RoomVideoStateBroadcast extends MessageMicro<RoomVideoStateBroadcast> {
        public final PBUInt32Field RoomID = new PBUInt32Field(1);
        public final PBUInt32Field OperType = new PBUInt32Field(2);
        public final PBUInt32Field LiveType = new PBUInt32Field(3);
        /**
         * A nested message instead of a field object: withTag(4) gives it field number 4 inside
         * the broadcast.
         */
        public final VideoLiveInfo PlayingInfos = new VideoLiveInfo().withTag(4);
        public final PBUInt32Field VideoChanel = new PBUInt32Field(5);
    }
}
