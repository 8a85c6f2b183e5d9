package com.tencent.od.core.av;

import com.tencent.od.common.IState;
import com.tencent.od.core.av.impl.AudioRoomState;

/** The AV room. States: 0 out, 1 entering, 2 entered, 3 exiting. */
public interface Room extends IState {
    /** Only allowed while out of the room (state 0). */
    void setRoomId(long roomId);

    boolean enter(byte[] privateMapKey);

    boolean exit();

    /** The endpoint of a user of the room, created on first use; null for uid 0. */
    Endpoint getEndpoint(long userId);

    AudioRoomState getAudioState();
}
