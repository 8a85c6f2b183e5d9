package com.tencent.intervideo.customui;

import android.content.Context;

import luckdrawpush.LuckDrawPush.SystemNotice;

/** The lucky draw's system notice; the message carries no picture, so the image stays empty. */
final class UserNoticeView extends NoticeView {
    UserNoticeView(Context context) {
        super(context);
    }

    @Override
    void setNoticeData(Object noticeData) {
        if (noticeData instanceof SystemNotice) {
            imageView.setImageDrawable(null);
        }
    }
}
