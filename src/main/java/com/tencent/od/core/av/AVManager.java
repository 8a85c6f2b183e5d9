package com.tencent.od.core.av;

import com.tencent.av.sdk.AVContext;
import com.tencent.od.common.IState;
import com.tencent.od.core.av.impl.AudioRoomState;

/** The AV SDK as the app uses it: its context and the one AV room. States: 0 idle, 1 starting, 2 started, 3 in a room with audio, 4 stopping. */
public interface AVManager extends IState {
    /** Sets the room id of the room while it is out; null if the id is 0 or the room is in use. */
    Room prepareRoom(long roomId);

    Room getRoom();

    AVContext getContext();

    AudioRoomState getAudioState();
}
