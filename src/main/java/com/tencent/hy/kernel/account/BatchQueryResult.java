package com.tencent.hy.kernel.account;

import java.util.List;

/**
 * Posted with the reply to a batch user query: the request's id, the uin it was made for and
 * the profiles it returned (only when resultCode is 0).
 */
public class BatchQueryResult {
    public int resultCode;
    public int requestId;
    public long uin;
    public List<UserProfile> profiles;
}
