package com.tencent.hy.module.room;

/**
 * Posted by AnchorService with the result of following (followed true) or unfollowing an anchor;
 * followCount is the anchor's follower count when result is 0.
 */
public final class SubscribeResultEvent {
    public int result;
    public boolean followed;
    public int followCount;
}
