package com.tencent.od.app.profilecard.photo.misc;

/**
 * What a media picker lists: pictures, videos, and which mime types it leaves out.
 */
public interface MediaSelector {
    boolean showImage();

    boolean showVideo();

    /**
     * true when items of this mime type are left out.
     */
    boolean filter(String mimeType);
}
