package com.tencent.qt.base.video;

/**
 * Which stream to watch: the anchor's uin, the stream's URL and the room.
 */
public final class RequestKey {
    private final long uin;
    private final String url;
    private final long roomId;

    public RequestKey(long uin, String url, long roomId) {
        this.uin = uin;
        this.url = url;
        this.roomId = roomId;
    }

    public long getUin() {
        return uin;
    }

    public String getUrl() {
        return url;
    }

    public long getRoomId() {
        return roomId;
    }
}
