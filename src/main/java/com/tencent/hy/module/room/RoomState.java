package com.tencent.hy.module.room;

/**
 * The room that a session has joined, as the join-room reply describes it: main and sub-room ids,
 * cover, name and the room's type, sound type and model.
 */
public final class RoomState {
    public long roomId;
    public long subRoomId;
    public String logo;
    public String name;
    public int roomType;
    public int soundType;
    public int roomModel;
    public long parentRoomId;
}
