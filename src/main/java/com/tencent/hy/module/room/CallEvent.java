package com.tencent.hy.module.room;

/**
 * Posted on phone-call and network changes (type: -2 call comes in, 1 call ended, -3 mobile, -4
 * wifi) and on the video state broadcasts of a room.
 */
public class CallEvent {
    public int type;
    public Object data;
    public boolean enabled;
    public boolean voiceOnly;
    public RoomInfo roomInfo;
    public RoomInfo playingInfo;
    public int operType;
    public int liveType;
}
