package com.tencent.od.app.profilecard;

/**
 * What a photo list cell shows, kept in the cell's tag: the photo id and its position.
 */
final class PhotoTag {
    String photoId;
    int position = -1;
}
