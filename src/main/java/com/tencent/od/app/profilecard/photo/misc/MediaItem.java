package com.tencent.od.app.profilecard.photo.misc;

/**
 * One picture or video of the phone's media store.
 */
public final class MediaItem {
    public long id;
    public String path;
    public String mimeType;
    public long dateModified;
    public int orientation;
    public long duration;
    public long size;
}
