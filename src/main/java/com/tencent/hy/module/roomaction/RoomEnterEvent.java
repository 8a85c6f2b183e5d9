package com.tencent.hy.module.roomaction;

/**
 * Posted when the user has entered a live room.
 */
public final class RoomEnterEvent {
    public long roomId;
}
