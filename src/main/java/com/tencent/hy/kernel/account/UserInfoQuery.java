package com.tencent.hy.kernel.account;

/**
 * Queries user profiles; the result comes as a {@link BatchQueryResult}.
 */
public interface UserInfoQuery {
    /** Returns the id the result will carry, or a negative value when nothing was sent. */
    int queryUserInfosWithSeq(long uid, long... targets);

    boolean queryUserInfos(long uid, long... targets);
}
