package com.tencent.qt.base.common;

/**
 * A request for a stream from a CDN: its URL and the room it belongs to.
 */
public class CdnRequestParameter extends ReceiveStats {
    public final String url;
    public final long roomId;

    public CdnRequestParameter(String url, long roomId, long uin) {
        this.url = url;
        this.roomId = roomId;
        this.uin = uin;
    }
}
