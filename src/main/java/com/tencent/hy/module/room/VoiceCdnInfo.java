package com.tencent.hy.module.room;

/**
 * One voice CDN of a room: the stream URL is url followed by param.
 */
public final class VoiceCdnInfo {
    public String url;
    public String param;

    @Override
    public String toString() {
        return "url:" + url + " param:" + param;
    }
}
