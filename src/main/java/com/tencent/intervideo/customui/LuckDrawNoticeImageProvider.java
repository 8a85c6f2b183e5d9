package com.tencent.intervideo.customui;

/** Gives the images of a lucky-draw notice: a user's avatar and a prize gift's picture. */
public interface LuckDrawNoticeImageProvider {
    String getImageUrl(String picKey);

    /** Null or empty when the gift has no picture. */
    String getGiftImage(int giftId);
}
