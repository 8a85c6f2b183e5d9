package com.tencent.hy.module.room.chat;

import com.tencent.hy.module.hongbao.event.HongbaoArriveEvent;
import com.tencent.hy.module.hummer.Hummer;
import com.tencent.hy.module.room.MyRoomInfo;
import com.tencent.hy.module.room.gift.GiftInfo;

/**
 * One entry of a live room's chat list: a text message with its rich content (extra), or a gift
 * or red-packet notice, with its sender and the colours it is shown in (0 means the default).
 */
public final class ChatMessage {
    public enum Type {
        text, image, paygift, freegift, hongbao
    }

    public Type type = Type.text;
    public MyRoomInfo sender;
    public Hummer extra;
    public GiftInfo gift;
    /** The red packet a hongbao message tells of. */
    public HongbaoArriveEvent hongbaoInfo;
    /** The number of gifts sent. */
    public int total;
    public int liveStatus;
    /** Where the message is shown (the chat controller's source type). */
    public int source;
    /** Longer sender names are cut to this many characters, the last one being "...". */
    public int nickMaxLength = 8;
    public int nickColor;
    public int contentColor;
}
