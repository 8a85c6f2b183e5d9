package com.tencent.hy.module.roomaction;

/**
 * Posted when the user has left a live room.
 */
public final class ExitRoomEvent {
    public long roomId;
}
