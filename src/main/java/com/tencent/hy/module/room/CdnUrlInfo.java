package com.tencent.hy.module.room;

/**
 * One video CDN of a room: the stream URL is the host part, the seat's video id, then the param
 * part.
 */
public final class CdnUrlInfo {
    public String host;
    public String param;

    @Override
    public String toString() {
        return "host:" + host + " param:" + param;
    }
}
