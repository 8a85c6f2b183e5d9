package com.tencent.od.app.profilecard.photo.misc;

/**
 * One album of the media store (a bucket), with its newest item as the cover.
 */
public final class AlbumBucket {
    public String id;
    public String name;
    public long dateModified;
    public int count;
    public MediaItem cover = new MediaItem();
}
