package com.tencent.hy.module.activity;

/**
 * An operations activity as OperaActivityUtil stores it per account and type: whether the user
 * may take part (activeStatus 0), the home and room pages with their background colours, the gift
 * entry icon, the tips image and its delay (ms), and when the entry expires (CacheTime, epoch ms).
 */
public final class ActiveInfo {
    public int activeType;
    public int activeStatus;
    public String homeActivityUrl;
    public String homeWebviewBgColor;
    public String activityIconUrl;
    public String roomActivityUrl;
    public boolean hasLoading;
    public String roomWebviewBgColor;
    public long cacheTime;
    public String tipsImgUrl;
    public long tipsWaitTime;
}
