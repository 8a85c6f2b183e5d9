package com.tencent.hy.module.room;

import java.util.List;

/**
 * Posted by AnchorService with the anchors that the user follows: the server's total and the
 * count in this reply, when result is 0.
 */
public final class MineAnchorsEvent {
    public int result;
    public int total;
    public int count;
    public List<RoomInfo> anchors;
}
