package com.tencent.hy.module.room;

import java.util.Map;

/**
 * Posted by AnchorService with the anchors that are online, keyed by anchor uin; each RoomInfo
 * holds the main room id in startTime and the sub-room id in endTime.
 */
public final class OnlineAnchorsEvent {
    public int result;
    public Map<Long, RoomInfo> anchors;
}
