package com.tencent.hy.module.room;

/**
 * Posted by AnchorService with the answer to whether the user follows an anchor: the anchor, its
 * follower count and the subscribed flag, when result is 0.
 */
public final class AnchorSubscribeStateEvent {
    public int result;
    public long anchorUin;
    public int followCount;
    public boolean subscribed;
}
