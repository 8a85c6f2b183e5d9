/*
 * Shows a prize notice by casting the data to GiftNotice, asking imageProvider for the picture of
 * its giftId and loading it into imageView through the shared ImageLoader; data of any other type
 * throws ClassCastException.
 */
package com.tencent.intervideo.customui;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import luckdrawpush.LuckDrawPush.GiftNotice;

/** The notice of a prize: the prize gift's picture. */
final class SystemNoticeView extends NoticeView {
    SystemNoticeView(Context context) {
        super(context);
    }

    @Override
    void setNoticeData(Object noticeData) {
        GiftNotice notice = (GiftNotice) noticeData;
        ImageLoader.getInstance().displayImage(imageProvider.getGiftImage(notice.giftId), imageView);
    }
}
