package com.tencent.hy.kernel.cs.wns.push;

/**
 * One WNS push as parsed from its UniAttribute map.
 */
public final class PushMessage {
    public int pushType;
    public String title;
    public String content;
    public String uri;
    public String icon;
    public String uin;
}
