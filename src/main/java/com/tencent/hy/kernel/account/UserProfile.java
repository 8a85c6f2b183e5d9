package com.tencent.hy.kernel.account;

/**
 * A user's profile as the login reply and the batch user query give it.
 */
public class UserProfile {
    public long uin;
    public String nickname;
    public String groupCard;
    public long level;
    public Gender gender = Gender.unknown;
    public long score;
    public String headLogoUrl;
    public long headTimestamp;
}
